/*
 * Runs a script of plug-in calls against the game under Robolectric and prints each call with its
 * result. main puts the script path in a system property and runs Transcript through JUnit, whose
 * Robolectric runner supplies the Android environment. Transcript launches the game through Host,
 * then reads the script line by line. A few first words are host actions (sleep, network, back,
 * dialog, pause, resume). Any other line is a static call: find resolves it across PACKAGES,
 * convert turns its string arguments into parameter values, and the running activity fills its
 * Context parameters. Host.idle follows each step so work posted to the main looper runs before
 * the next line.
 */
package com.alsatec.dev.sonicdash.examples;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.alsatec.dev.sonicdash.plugin.DashActivity;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;

/**
 * The host's part, standing in for Unity: launches DashActivity under Robolectric (the Android
 * host here), then runs the lines of a calls file in order, as the game's C# would, and prints a
 * transcript. README describes the calls-file format.
 */
public class CallsRunner
{
	// Where a call's class is looked up by simple name: the plug-in's packages, then the stand-ins that offer calls for driving them
	private static final String[] PACKAGES = {
		"com.alsatec.dev.sonicdash.plugin",
		"com.alsatec.dev.sonicdash.plugin.billing",
		"com.alsatec.dev.sonicdash.plugin.ads",
		"com.alsatec.dev.sonicdash.plugin.social",
		"com.alsatec.dev.sonicdash.plugin.cloud",
		"com.alsatec.dev.sonicdash.plugin.push",
		"com.android.vending.billing",
		"stubs.servers",
		"com.google.android.gms.games",
		"com.google.android.gms.appstate",
		"com.facebook",
		"com.vungle.publisher",
		"com.unity3d.ads.android",
		"com.inmobi.monetization",
		"com.ironsource.mobilcore",
		"com.tapjoy",
		"com.mopub.mobileads",
	};

	/**
	 * A token is either a double-quoted run (group 1, quotes dropped, may hold spaces or be empty)
	 * or a run of non-blanks (group 2), so SLGlobal.OpenURL "a b" gives the two tokens
	 * SLGlobal.OpenURL and a b.
	 */
	private static final Pattern TOKEN = Pattern.compile("\"([^\"]*)\"|(\\S+)");

	public static void main(String[] args)
	{
		// JUnit builds the test class itself, so the path travels through a system property;
		// args[0] must be given.
		System.setProperty("calls.file", args[0]);
		Result result = new JUnitCore().run(Transcript.class);
		for (Failure failure : result.getFailures())
		{
			System.out.println(failure.getTrace());
		}
		// The exit status is 0 only when the transcript test passed.
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@RunWith(RobolectricTestRunner.class)
	public static class Transcript
	{
		@Test
		public void run() throws Exception
		{
			// The game is launched before the first line, and idle(0) runs what its start-up
			// posted.
			Host.start(new Intent(Intent.ACTION_MAIN));
			Host.idle(0);

			for (String line : Files.readAllLines(Paths.get(System.getProperty("calls.file"))))
			{
				line = line.trim();
				// Trimming first means an indented # line is skipped as well.
				if (line.isEmpty() || line.startsWith("#"))
				{
					continue;
				}

				List<String> tokens = new ArrayList<String>();
				Matcher matcher = TOKEN.matcher(line);
				while (matcher.find())
				{
					tokens.add(matcher.group(1) != null ? matcher.group(1) : matcher.group(2));
				}

				// A kept line has at least one non-blank character, so tokens.get(0) exists; sleep
				// waits in real time for background threads and also moves the looper clock by the
				// same ms so delayed posts come due.
				if (tokens.get(0).equals("sleep"))
				{
					long ms = Long.parseLong(tokens.get(1));
					Thread.sleep(ms);
					Host.idle(ms);
					continue;
				}
				if (tokens.get(0).equals("network"))
				{
					// Any word other than on turns the network off.
					Host.network(tokens.get(1).equals("on"));
					continue;
				}
				if (tokens.get(0).equals("back"))
				{
					System.out.println("back");
					Host.back();
					Host.idle(0);
					continue;
				}

				if (tokens.get(0).equals("dialog"))
				{
					System.out.println(line);
					// Only ok presses the positive button; any other word presses the negative
					// one.
					Host.dialog(tokens.get(1).equals("ok") ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE);
					continue;
				}

				if (tokens.get(0).equals("pause") || tokens.get(0).equals("resume"))
				{
					System.out.println(tokens.get(0));
					if (tokens.get(0).equals("pause"))
					{
						Host.pause();
					}
					else
					{
						Host.resume();
					}
					Host.idle(0);
					continue;
				}

				call(tokens.get(0), tokens.subList(1, tokens.size()));
				Host.idle(0);
			}
		}
	}

	private static void call(String name, List<String> args)
	{
		int dot = name.lastIndexOf('.');
		// Values start as the string arguments and grow by one slot per Context parameter, so
		// indices line up with parameter types: for f(Context, int) with "5", i=0 inserts the
		// activity and i=1 turns "5" into 5.
		List<Object> values = new ArrayList<Object>(args);
		try
		{
			Method method = find(name.substring(0, dot), name.substring(dot + 1), args.size());
			Class<?>[] types = method.getParameterTypes();
			for (int i = 0; i < types.length; i++)
			{
				// A Context parameter takes the running activity, as the game's C# hands its current activity
				if (types[i] == Context.class)
				{
					values.add(i, DashActivity.s_activity);
					continue;
				}
				values.set(i, convert((String) values.get(i), types[i]));
			}
			// A null receiver works because find returns only static methods.
			Object result = method.invoke(null, values.toArray());
			System.out.println(name + "(" + show(values) + ")" + (method.getReturnType() == void.class ? "" : " -> " + show(result)));
		}
		catch (InvocationTargetException e)
		{
			// An exception from the called method is shown unwrapped; lookup and parse failures
			// are shown as they are, and in both cases the script goes on.
			System.out.println(name + "(" + show(values) + ") -> " + e.getCause());
		}
		catch (Exception e)
		{
			System.out.println(name + "(" + show(values) + ") -> " + e);
		}
	}

	private static Method find(String className, String methodName, int arity) throws Exception
	{
		// Packages are tried in order, and a class found without a matching method passes on to
		// the next package.
		for (String pkg : PACKAGES)
		{
			Class<?> type;
			try
			{
				type = Class.forName(pkg + "." + className);
			}
			catch (ClassNotFoundException e)
			{
				continue;
			}
			for (Method method : type.getMethods())
			{
				// Arity counts only non-Context parameters, since the runner supplies those:
				// f(Context, String, int) matches two arguments.
				if (method.getName().equals(methodName) && method.getParameterCount() - Collections.frequency(Arrays.asList(method.getParameterTypes()), Context.class) == arity && Modifier.isStatic(method.getModifiers()))
				{
					return method;
				}
			}
		}
		throw new NoSuchMethodException(className + "." + methodName + " with " + arity + " arguments");
	}

	private static Object convert(String arg, Class<?> type)
	{
		// Types other than int, long and boolean get the string unchanged; parseBoolean gives true
		// only for true in any case.
		if (type == int.class)
		{
			return Integer.parseInt(arg);
		}
		if (type == long.class)
		{
			return Long.parseLong(arg);
		}
		if (type == boolean.class)
		{
			return Boolean.parseBoolean(arg);
		}
		return arg;
	}

	private static String show(List<Object> args)
	{
		List<String> shown = new ArrayList<String>();
		for (Object arg : args)
		{
			shown.add(show(arg));
		}
		return String.join(", ", shown);
	}

	private static String show(Object value)
	{
		return (value instanceof String) ? "\"" + value + "\"" : (value instanceof Context) ? "activity" : String.valueOf(value);
	}
}
