// Stand-in for the SMS SDK's event handler (cn.smssdk.EventHandler): SMSSDK calls afterEvent on
// its own background thread when a request to the SMS gateway finishes.
package cn.smssdk;

public abstract class EventHandler {
	/**
	 * @param event  SMSSDK.EVENT_GET_VERIFICATION_CODE or SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE
	 * @param result SMSSDK.RESULT_COMPLETE or SMSSDK.RESULT_ERROR
	 * @param data   on success a HashMap with "phone" and "zone"; on error the Throwable
	 */
	public abstract void afterEvent(int event, int result, Object data);
}
