/* Stand-in for the WeChat SDK: a shared webpage. */
package com.tencent.mm.sdk.openapi;

public class WXWebpageObject {

	public String webpageUrl;
}
