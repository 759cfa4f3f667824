package server;

class ConsultApi {

	static void register(StubServer s) {
	}
}
