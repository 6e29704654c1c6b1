package oicq.wlogin_sdk.request;

/**
 * Login state shared by the packet builders.
 */
public class RequestState {
	/**
	 * Static and mutable, so every builder in the process sees the same values.
	 */
	public static int baseFlags = 0;
	public static boolean extraFlag = false;
	public static int tlv37Value = 0;
}
