package server;

class ChatApi {

	static void register(StubServer s) {
	}
}
