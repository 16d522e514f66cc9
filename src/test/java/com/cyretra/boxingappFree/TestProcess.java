package com.cyretra.boxingappFree;

import com.cyretra.boxingappFree.objects.StaticData;

import java.lang.reflect.Field;

/** For the tests: StaticData has no reset of its own, so a new process is played by dropping its singleton. */
public final class TestProcess {

    /** The next StaticData.sharedData() reads app_settings1 again (or starts empty), as after a restart. */
    public static void restart() throws Exception {
        Field instance = StaticData.class.getDeclaredField("_instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }
}
