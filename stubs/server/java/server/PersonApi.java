package server;

class PersonApi {

	static void register(StubServer s) {
	}
}
