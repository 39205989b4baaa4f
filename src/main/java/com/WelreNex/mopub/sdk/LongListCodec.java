package com.WelreNex.mopub.sdk;

import java.util.LinkedList;

/**
 * LongListCodec converts a list of longs to comma separated bytes and back.
 * 
 */
public final class LongListCodec implements Codec {

	@Override public final Object deserialize(Object objectIn) {
		byte[] list = (byte[]) objectIn;
		LinkedList longs = new LinkedList();
		
		// Null, empty or blank input gives an empty list.
		if (list != null && list.length != 0) {
			String str = new String(list);
			
			if (str.trim().equals("")) {
				return longs;
			}
			
			String[] temp = str.split(",");
			
			for (String s: temp){
				// A malformed item throws NumberFormatException; spaces around items are not
				// trimmed.
				longs.add(Long.parseLong(s));
			}
		} // otherwise, an empty byte array means an empty list

		return longs;
	}

	@Override public final Object serialize(Object objectIn) {
		LinkedList longs = (LinkedList) objectIn;
		
		// For example [1,2] becomes the bytes of 1,2 in the platform charset, the same charset
		// used when reading.
		return ListJoiner.join(longs, ",").getBytes();
	}

}
