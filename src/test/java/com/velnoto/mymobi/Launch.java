package com.velnoto.mymobi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.velnoto.mymobi.Activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * The start command (see README): not part of the test run. Starts the service stand-in, does the
 * device's and the user's part (grants, device answers), starts MainActivity as on a new phone,
 * then runs the main looper and delivers each alarm as its time comes, for two hours of the phone's
 * time, unlocks the phone and goes on for the next sync round. Prints each screen that opens and
 * each request answered.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
    private static final long HORIZON = 2 * 60 * 60 * 1000L;
    private final Map<ShadowAlarmManager.ScheduledAlarm, Long> due = new IdentityHashMap<>();
    private long start;
    private long skipped;
    private Dialog lastDialog;

    @Test
    public void start() throws Exception {
        leaveOutBroadcastReports();
        Device.service().printRequests();
        Device.grantEverything();
        start = System.currentTimeMillis();

        System.out.println("The user starts MyMobi.");
        show(Robolectric.buildActivity(MainActivity.class).setup().get());
        settle();
        deliverAlarms(start + HORIZON);
        System.out.println("The user unlocks the phone.");
        Device.app().sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        settle();
        deliverAlarms(start + HORIZON + 60 * 60 * 1000L);
        Device.service().stop();
    }

    /**
     * The app sets its alarms by the real clock; the phone's clock here is the real one plus the
     * time skipped so far, so each alarm is delivered in the order of the phone's time, up to until.
     */
    private void deliverAlarms(long until) throws Exception {
        for (int step = 0; step < 500; step++) {
            ShadowAlarmManager.ScheduledAlarm next = null;
            for (ShadowAlarmManager.ScheduledAlarm alarm : Device.alarms().getScheduledAlarms()) {
                due.putIfAbsent(alarm, alarm.getTriggerAtMs() + skipped);
                if (next == null || due.get(alarm) < due.get(next))
                    next = alarm;
            }
            if (next == null || due.get(next) > until)
                return;
            skipped = Math.max(skipped, due.get(next) - System.currentTimeMillis());
            System.out.printf("[+%d min] alarm: %s%n", (System.currentTimeMillis() + skipped - start) / 60000,
                    shadowOf(next.operation).getSavedIntent().getComponent().getShortClassName());
            Device.app().getSystemService(AlarmManager.class).cancel(next.operation);
            next.operation.send();
            settle();
        }
    }

    /** Robolectric reports each explicit broadcast on stderr; those lines are left out here. */
    private static void leaveOutBroadcastReports() {
        PrintStream err = System.err;
        System.setErr(new PrintStream(new OutputStream() {
            private final ByteArrayOutputStream line = new ByteArrayOutputStream();

            @Override
            public void write(int b) {
                line.write(b);
                if (b == '\n') {
                    if (!line.toString().contains("; Matching wrappers: "))
                        err.write(line.toByteArray(), 0, line.size());
                    line.reset();
                }
            }
        }, true));
    }

    /** Runs the main looper until the service has had no request for half a second. */
    private void settle() throws Exception {
        int seen = -1;
        for (int i = 0; i < 40 && seen != Device.service().requests().size(); i++) {
            seen = Device.service().requests().size();
            Device.idle();
            Thread.sleep(500);
            Device.idle();
            openStartedActivities();
        }
    }

    private void openStartedActivities() {
        Intent intent;
        while ((intent = shadowOf(Device.app()).getNextStartedActivity()) != null) {
            if (intent.getComponent() == null || !intent.getComponent().getPackageName().equals(Device.app().getPackageName())) {
                System.out.println("  opens outside the app: " + intent.getAction() + " " + intent.getData());
                continue;
            }
            try {
                Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                show(Robolectric.buildActivity(type, intent).setup().get());
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog != lastDialog && dialog.isShowing()) {
            lastDialog = dialog;
            System.out.println("  dialog: " + texts(dialog.getWindow().getDecorView()));
        }
    }

    private void show(Activity activity) {
        Device.idle();
        System.out.println("Screen: " + activity.getClass().getSimpleName() + " " + texts(activity.getWindow().getDecorView()));
    }

    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof WebView)
            texts.add("web page " + shadowOf((WebView) view).getLastLoadedUrl());
        if (!view.isShown())
            return texts;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        return texts;
    }
}
