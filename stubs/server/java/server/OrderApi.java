package server;

class OrderApi {

	static void register(StubServer s) {
	}
}
