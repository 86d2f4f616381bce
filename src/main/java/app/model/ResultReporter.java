/*
 * Report event that sends a load result as JSON: num holds the item count, and err holds the
 * message only when num is 0.
 */
package app.model;

import android.content.Context;
import android.view.View;

import org.json.JSONException;
import org.json.JSONObject;

import track.ReportEvent;

public class ResultReporter extends ReportEvent {

	public ResultReporter(View target, AdConfig data, String extras) {
		super(target, data, extras);
		this.action = "1";
	}

	public void reportResult(Context context, int count, String err) { //num: 0: 失败 >0:成功,数量
		JSONObject event = new JSONObject();
		try {
			event.put("num", count);
			if (count == 0) {
                event.put("err", err);
            }
		} catch (JSONException e) {
		}
		// The payload is rebuilt on every call, replacing the previous one before sending.
		this.payload = event.toString();
		super.send(context);
	}

}
