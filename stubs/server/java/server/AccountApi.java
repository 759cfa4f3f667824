package server;

class AccountApi {

	static void register(StubServer s) {
	}
}
