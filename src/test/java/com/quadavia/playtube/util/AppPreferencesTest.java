/*
 * Checks that the region stored through AppPreferences survives a new instance, and that United
 * States is returned when nothing is stored. Each test first nulls the static instance, so
 * getInstance has to build a fresh one that reads storage instead of state held in memory.
 */
package com.quadavia.playtube.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.quadavia.playtube.model.Option;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppPreferencesTest {

	@Before
	public void setUp() {
		AppPreferences.instance = null;
	}

	@Test
	public void storesAndReturnsTheChosenRegion() {
		AppPreferences.getInstance(RuntimeEnvironment.getApplication())
				.setCountryYoutubeSupport(new Option("VN", "Viet Nam", "Vietnamese", "vn.png", false));
		// Dropping the instance between the write and the read forces the read to come from
		// storage. Only the first, second and fourth constructor arguments are checked, coming
		// back as label, url and description.
		AppPreferences.instance = null;
		Option region = AppPreferences.getInstance(RuntimeEnvironment.getApplication()).getCountryYoutubeSupport();
		assertEquals("VN", region.getLabel());
		assertEquals("Viet Nam", region.getUrl());
		assertEquals("vn.png", region.getDescription());
	}

	@Test
	public void defaultsToUnitedStatesWhenNothingIsStored() {
		Option region = AppPreferences.getInstance(RuntimeEnvironment.getApplication()).getCountryYoutubeSupport();
		assertEquals("US", region.getLabel());
		assertEquals("United States", region.getUrl());
		assertTrue(region.isEnabled());
	}
}
