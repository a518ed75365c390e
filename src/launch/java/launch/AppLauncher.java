/*
 * Starts the app's launcher activity inside Robolectric and prints the visible text of its first
 * screen. launch() asks the package manager for the activity that answers MAIN/LAUNCHER in the
 * app's own package, then runs it through create, start and resume with setup(). It then hands the
 * window's decor view to print, which walks the view tree and prints each TextView, buttons
 * included, with its text.
 */
package launch;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The host's part of starting the app, with Robolectric standing in for the device: it resolves the
 * MAIN/LAUNCHER activity from the manifest, creates and resumes it, and prints what its screen
 * shows. Not a test. Run: see README.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

	@Test
	public void launch() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(context.getPackageName());
		// If no activity matches, resolveActivity gives null and this line throws
		// NullPointerException.
		ActivityInfo info = context.getPackageManager().resolveActivity(main, 0).activityInfo;
		main.setClassName(info.packageName, info.name);
		Activity activity = Robolectric.buildActivity(
				Class.forName(info.name).asSubclass(Activity.class), main).setup().get();
		System.out.println(info.name + " shows:");
		print(activity.getWindow().getDecorView(), "  ");
	}

	private static void print(View view, String indent) {
		// A view that is INVISIBLE or GONE ends the walk, so its children are never printed
		// either.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			System.out.println(indent + view.getClass().getSimpleName() + " \""
					+ ((TextView) view).getText() + "\"");
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				// The indent passes down unchanged, so every line has the same indent whatever its
				// depth.
				print(((ViewGroup) view).getChildAt(i), indent);
			}
		}
	}
}
