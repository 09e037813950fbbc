/* Stand-in for the billing SDK's native library libsmsprotocol.so: it only has to load. */
