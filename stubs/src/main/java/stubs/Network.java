package stubs;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import java.util.function.Consumer;

/**
 * For the ad network stand-ins: a fetch over the device's network. None reaches a server; a fetch
 * succeeds while the device has a connected network, and reports on the main thread, as the SDKs do.
 */
public final class Network
{
	public static void fetch(Context context, Consumer<Boolean> done)
	{
		final boolean online = connected(context);
		new Handler(Looper.getMainLooper()).post(() -> done.accept(online));
	}

	public static boolean connected(Context context)
	{
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
