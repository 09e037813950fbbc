/* Stand-in for China Telecom's billing SDK: how a purchase ends. */
package cn.egame.terminal.paysdk;

public interface EgamePayListener {

	void paySuccess(String paycode);

	void payFailed(String paycode, int errorInt);

	void payCancel(String paycode);
}
