/*
 * Stand-in for the XPay payment SDK (it.nexi.xpay), which no registry serves: only the members
 * that the app calls, written from its callers. It takes no payment.
 */
package it.nexi.xpay.Utils;

import com.google.gson.annotations.SerializedName;

import it.nexi.xpay.WebApi.Annotations.MacParameter;
import it.nexi.xpay.WebApi.Annotations.MacParameterBaseExclusion;

import java.lang.reflect.Field;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** SHA-1 of the request's MAC parameters, in priority order, followed by the key. */
public class MacConfig {

    private final String key;

    public MacConfig(String key) {
        this.key = key;
    }

    public String getParametricMAC(Object request) {
        List<Field> fields = new ArrayList<>();
        Class<?> type = request.getClass();
        while (type != null && type != Object.class) {
            Collections.addAll(fields, type.getDeclaredFields());
            if (request.getClass().isAnnotationPresent(MacParameterBaseExclusion.class)) {
                break;
            }
            type = type.getSuperclass();
        }
        fields.removeIf(field -> !field.isAnnotationPresent(MacParameter.class));
        Collections.sort(fields, (a, b) -> a.getAnnotation(MacParameter.class).priority() - b.getAnnotation(MacParameter.class).priority());
        try {
            StringBuilder text = new StringBuilder();
            for (Field field : fields) {
                field.setAccessible(true);
                SerializedName name = field.getAnnotation(SerializedName.class);
                text.append(name != null ? name.value() : field.getName()).append('=').append(field.get(request));
            }
            text.append(key);
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(text.toString().getBytes("UTF-8"))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            XPayLogger.logError(e.getMessage());
            return null;
        }
    }
}
