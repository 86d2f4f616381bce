package com.talmetec.sdk.service.ad;

import android.app.AlarmManager;
import android.app.Application;
import android.os.SystemClock;

import com.talmetec.sdk.client.AdClientContext;
import com.talmetec.sdk.facade.AdPluginImpl;
import com.talmetec.sdk.service.ServiceManager;
import com.talmetec.sdk.service.dynamic.DynamicService;
import com.talmetec.sdk.service.dynamic.IDynamicService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.lang.reflect.Field;
import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AlarmReceiverTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ShadowAlarmManager alarms;
    private DynamicService dynamicService;

    @Before
    public void setUp() {
        AdPluginImpl.getInstance().init(app);
        alarms = shadowOf((AlarmManager) app.getSystemService(Application.ALARM_SERVICE));
        dynamicService = (DynamicService) ServiceManager.getService(IDynamicService.class);
    }

    /** An hour on, sends the scheduled alarm's broadcast as the system does when it is due. */
    private void fireAlarm() throws Exception {
        shadowOf(getMainLooper()).idleFor(Duration.ofHours(1));
        alarms.peekNextScheduledAlarm().operation.send();
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void alarmRefreshesAndSchedulesItselfAnHourLater() throws Exception {
        fireAlarm();

        assertEquals(1, dynamicService.refreshes.get());
        assertEquals(1, alarms.getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm next = alarms.peekNextScheduledAlarm();
        assertEquals(SystemClock.elapsedRealtime() + 60 * 60 * 1000L, next.getTriggerAtMs());
        assertEquals("com.devy.alarm.RECEIVER", shadowOf(next.operation).getSavedIntent().getAction());
    }

    @Test
    public void alarmWhenTheClientIsNotReadyCancelsWithoutRefresh() throws Exception {
        Field context = AdClientContext.class.getDeclaredField("clientContext");
        context.setAccessible(true);
        context.set(null, null);

        fireAlarm();

        assertEquals(0, dynamicService.refreshes.get());
        assertNull(alarms.peekNextScheduledAlarm());
    }
}
