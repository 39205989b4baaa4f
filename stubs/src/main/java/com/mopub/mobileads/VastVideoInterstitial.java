package com.mopub.mobileads;

import android.content.Context;

import com.mopub.mobileads.util.vast.VastCompanionAd;
import com.mopub.mobileads.util.vast.VastVideoConfiguration;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Stand-in for MoPub's VAST video interstitial custom event: it reads the response's VAST document
 * (media file, click-through and click trackers, companion image), caches the media file in the
 * app's cache folder and is loaded once it is cached; a document it cannot read or a media file
 * it cannot copy fails the load.
 */
class VastVideoInterstitial extends ResponseBodyInterstitial
{
	private VastVideoConfiguration mVastVideoConfiguration = null;

	@Override
	void load(Context context, String responseBody)
	{
		try
		{
			Document vast = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(responseBody.getBytes(StandardCharsets.UTF_8)));
			File cache = new File(context.getCacheDir(), "mopub-vast-" + System.nanoTime() + ".mp4");
			try (InputStream media = new URL(text(vast.getDocumentElement(), "MediaFile")).openStream())
			{
				Files.copy(media, cache.toPath(), StandardCopyOption.REPLACE_EXISTING);
			}
			Element companion = (Element) vast.getElementsByTagName("Companion").item(0);
			VastCompanionAd companionAd = (companion == null) ? null : new VastCompanionAd(Integer.parseInt(companion.getAttribute("width")),
				Integer.parseInt(companion.getAttribute("height")), text(companion, "StaticResource"), text(companion, "CompanionClickThrough"),
				texts(companion, "CompanionClickTracking"));
			Element linear = (Element) vast.getElementsByTagName("Linear").item(0);
			mVastVideoConfiguration = new VastVideoConfiguration(cache.getAbsolutePath(), text(linear, "ClickThrough"), texts(linear, "ClickTracking"), companionAd);
		}
		catch (Exception e)
		{
			mListener.onInterstitialFailed(MoPubErrorCode.NETWORK_INVALID_STATE);
			return;
		}
		mListener.onInterstitialLoaded();
	}

	private static String text(Element parent, String tag)
	{
		List<String> all = texts(parent, tag);
		return all.isEmpty() ? null : all.get(0);
	}

	private static List<String> texts(Element parent, String tag)
	{
		List<String> all = new ArrayList<String>();
		NodeList nodes = parent.getElementsByTagName(tag);
		for (int i = 0; i < nodes.getLength(); i++)
		{
			all.add(nodes.item(i).getTextContent().trim());
		}
		return all;
	}
}
