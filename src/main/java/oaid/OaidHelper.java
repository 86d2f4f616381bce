/*
 * Reads an OAID string from a service object captured by reflection and falls back to a stored
 * value. OaidCallback is an InvocationHandler: when its proxy is called with a non-null second
 * argument, it records that object as the service, looks up its declared getOAID method, then
 * saves the current readOaid result through CommonUtils.saveMsaToken. getOaid prefers the live
 * value and uses the "_msa" entry in "pxsd.sp" preferences when it is empty.
 */
package oaid;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import utils.CommonUtils;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

public class OaidHelper {
    public Method oaidMethod;
    public static OaidHelper instance;
    public Context context;
    public Object service;

    public static OaidHelper getInstance() {
        if (instance == null) {
            instance = new OaidHelper();
        }
        return instance;
    }

    public String readOaid() {
        if (service != null && oaidMethod != null) {
            try {
                return (String)oaidMethod.invoke(service);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Empty when no service was captured or the call failed, which makes getOaid fall back to
        // the stored value.
        return "";
    }

    public String getOaid(Context ctx) {
        String oaid = readOaid();
        if (TextUtils.isEmpty(oaid)) {
            SharedPreferences prefs = ctx.getSharedPreferences("pxsd.sp", CommonUtils.getPrefsMode());
            oaid = prefs.getString("_msa", "");
        }
        return oaid;
    }

    public class OaidCallback implements InvocationHandler {
        private OaidCallback() {
        }

        public Object invoke(Object proxy, Method method, Object[] args) throws NoSuchMethodException {
            if (args.length > 1 && args[1] != null) {
                // The service and method are replaced on every call that passes a service as its
                // second argument.
                service = args[1];
                Class serviceClass = service.getClass();
                OaidHelper.this.oaidMethod = serviceClass.getDeclaredMethod("getOAID");
            }
            CommonUtils.saveMsaToken(OaidHelper.this.context, OaidHelper.this.readOaid());
            return null;
        }
    }
}
