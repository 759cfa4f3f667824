package server;

class RewardApi {

	static void register(StubServer s) {
	}
}
