/*
 * Checks TokenMap's first-wins token storage and that its push-key getters return the development
 * constants.
 */
package com.alsatec.dev.sonicdash.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class TokenMapTest
{
	@Test
	public void firstValueWinsAndUnknownKeyIsNull()
	{
		TokenMap.AddToken("TokenMapTest.key", "first");
		// A second add with the same key does not replace the first value.
		TokenMap.AddToken("TokenMapTest.key", "second");

		assertEquals("first", TokenMap.FindToken("TokenMapTest.key"));
		assertNull(TokenMap.FindToken("TokenMapTest.unknown"));
	}

	@Test
	public void pushKeysFollowTheBuildType()
	{
		// This build is a development build, so the development keys are picked
		assertEquals(TokenMap.PNOTE_APP_ID_DEV, TokenMap.GetPNoteAppId());
		assertEquals(TokenMap.PNOTE_SECRET_KEY_DEV, TokenMap.GetPNoteSecret());
	}
}
