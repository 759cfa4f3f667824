package server;

class SchoolApi {

	static void register(StubServer s) {
	}
}
