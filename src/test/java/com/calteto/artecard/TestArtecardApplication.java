package com.calteto.artecard;

import com.squareup.picasso.Picasso;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * The app's own Application for every Robolectric test (robolectric.properties names it). Each test
 * starts a new Application in the same JVM, so the process-wide singletons that the app builds once
 * (Picasso's, the Retrofit clients with the first Context) are dropped before the app starts again.
 */
public class TestArtecardApplication extends ArtecardApplication {

    static {
        // On a device Retrofit answers Call.enqueue on the main thread; on the JVM it does so only
        // when the VM reads as Android's.
        System.setProperty("java.vm.name", "Dalvik");
        // Spinners select rows as Android's do, and tell their listeners from the layout.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    @Override
    public void onCreate() {
        for (Class<?> type : new Class<?>[]{Picasso.class,
                com.calteto.artecard.network.RetrofitClientInstance.class,
                com.calteto.artecard.network.publicData.RetrofitClientInstance.class,
                com.calteto.artecard.network.events.RetrofitClientInstance.class}) {
            for (Field field : type.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (Modifier.isStatic(modifiers) && !Modifier.isFinal(modifiers) && !field.getType().isPrimitive()) {
                    try {
                        field.setAccessible(true);
                        field.set(null, null);
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
        }
        super.onCreate();
    }
}
