package server;

class ForumApi {

	static void register(StubServer s) {
	}
}
