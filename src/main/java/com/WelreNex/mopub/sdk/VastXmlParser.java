package com.WelreNex.mopub.sdk;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

/**
 * Reads a VAST document for the address of its video, its first MediaFile; a document without one
 * does not parse.
 */
public final class VastXmlParser {
	private String mediaFileUrl;

	public final void parse(String xml) throws ParserConfigurationException, IOException, SAXException {
		// The whole string is parsed into a DOM; the tag is matched at any depth.
		final Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new InputSource(new StringReader(xml)));
		final NodeList mediaFiles = document.getElementsByTagName("MediaFile");
		if (mediaFiles.getLength() == 0) {
			throw new SAXException("VAST document without a MediaFile");
		}
		// Only the first MediaFile counts, with the whitespace around its text dropped.
		mediaFileUrl = mediaFiles.item(0).getTextContent().trim();
	}

	/**
	 * Null until a parse succeeds; a failed parse keeps the previous value.
	 */
	public final String getMediaFileUrl() {
		return mediaFileUrl;
	}
}
