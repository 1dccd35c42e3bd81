package obvarex.p2pwificam.client;

/**
 * Hands a push text message to the running MainActivity. MainActivity registers itself while it lives;
 * the push receiver passes each message it gets to the registered one.
 */
public interface IMsgTravel {

	void onTextMessage(String title);

	/** The screen that receives push messages now (null: none running). */
	class Holder {
		public static volatile IMsgTravel current = null;
	}
}
