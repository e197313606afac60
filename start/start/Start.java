/*
 * The start: a short Robolectric run that does the host's part only. It sets up the device parts
 * of stubs/host, launches Splash as the launcher does, lets time pass, starts each activity the app
 * asks for and prints the screen the app lands on: the activities and the texts they show. An
 * intent no activity of the app takes (a store link) is only printed: the store is not rebuilt.
 *
 * Run: mvn -q test -Dtest=Start -Dlaunches=2 -Dtap=Next
 * launches: how many times the app is opened; tap: the label of a button the user taps on each
 * screen that has one (the walkthrough's Next leads to the main screen).
 */
package start;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		host.Device.install();
		// Without -Dlaunches the app is opened once.
		int launches = Integer.getInteger("launches", 1);
		String tap = System.getProperty("tap");
		for (int launch = 1; launch <= launches; launch++) {
			System.out.println("=== launch " + launch);
			Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
					.setPackage(RuntimeEnvironment.getApplication().getPackageName());
			List<Activity> shown = new ArrayList<Activity>();
			follow(launcher, shown);
			// At most five taps per launch, so a button that stays on screen cannot loop the run
			// forever.
			for (int taps = 0; tap != null && taps < 5; taps++) {
				// Only the last activity started gets the tap.
				Activity top = shown.get(shown.size() - 1);
				View button = find(top.getWindow().getDecorView(), tap);
				if (top.isFinishing() || button == null) {
					break;
				}
				// The screen is printed before the tap, so the output shows what the user saw.
				show(top);
				System.out.println("user taps " + tap);
				button.performClick();
				// A null intent makes follow let time pass first and take whatever the click asked
				// to start.
				follow(null, shown);
			}
			for (Activity activity : shown) {
				if (!activity.isFinishing()) {
					show(activity);
				}
			}
			for (Activity activity : shown) {
				if (!activity.isFinishing()) {
					activity.finish();
				}
			}
		}
	}

	static void show(Activity activity) {
		System.out.println("--- " + activity.getClass().getSimpleName() + ": " + activity.getTitle());
		print(activity.getWindow().getDecorView(), "  ");
	}

	/**
	 * Starts the intent's activity (none: lets time pass first), then every activity the app asks
	 * for, as the system does.
	 */
	static void follow(Intent first, List<Activity> started) {
		Intent next = first;
		if (next == null) {
			// Four seconds of clock lets the app's posted and delayed work run, including a start
			// it posts with a delay.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
			next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		}
		while (next != null) {
			ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(next, 0);
			// Nothing in the app resolves the intent, as with a store link, so it is printed and
			// not started.
			if (info == null) {
				System.out.println("host: no activity of the app takes " + next + " (opened by the device)");
			} else {
				ComponentName name = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
				try {
					Class<? extends Activity> type = Class.forName(name.getClassName()).asSubclass(Activity.class);
					// setup runs the activity up to resumed before the next started intent is
					// read. The resolved component is set so the built activity sees it.
					started.add(Robolectric.buildActivity(type, new Intent(next).setComponent(name)).setup().get());
				} catch (ClassNotFoundException e) {
					throw new IllegalStateException(e);
				}
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
			next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		}
	}

	/** The shown view whose description is label. */
	static View find(View view, String label) {
		// A hidden view hides its whole subtree, so no tap goes to a view the user cannot see.
		if (!view.isShown()) {
			return null;
		}
		// Buttons are matched by content description, not by their text.
		if (label.equals(String.valueOf(view.getContentDescription()))) {
			return view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				View found = find(group.getChildAt(i), label);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Prints the texts shown in view, those of one group on one line. */
	static void print(View view, String indent) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView) {
			if (((TextView) view).getText().length() > 0) {
				System.out.println(indent + ((TextView) view).getText());
			}
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			StringBuilder line = new StringBuilder();
			for (int i = 0; i < group.getChildCount(); i++) {
				View child = group.getChildAt(i);
				// Text children of one group share a line, two spaces apart: "A" and "B" print as
				// "A  B". Other children print on their own lines, at the same indent.
				if (child instanceof TextView && child.isShown() && ((TextView) child).getText().length() > 0) {
					line.append(line.length() > 0 ? "  " : "").append(((TextView) child).getText());
				} else {
					print(child, indent);
				}
			}
			if (line.length() > 0) {
				System.out.println(indent + line);
			}
		}
	}
}
