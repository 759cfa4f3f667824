package server;

class ShopApi {

	static void register(StubServer s) {
	}
}
