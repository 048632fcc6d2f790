package com.sytenia.yim;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class HomeTest extends AppTestCase {

	@Test
	public void firstLaunchShowsTourThenMain() throws Exception {
		final WelcomeActivity welcome = launch(WelcomeActivity.class);
		final ViewPager tour = (ViewPager) welcome.findViewById(R.id.viewPager);
		waitFor(() -> tour.getVisibility() == View.VISIBLE
				&& welcome.getSharedPreferences("JsonData", Context.MODE_PRIVATE).getAll().size() == 3);
		tour.setCurrentItem(3);
		waitFor(() -> tour.findViewWithTag(3) != null);
		tour.findViewWithTag(3).performClick();
		Intent next = nextStarted();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(welcome.getSharedPreferences("JsonData", Context.MODE_PRIVATE).getString("json2", "").contains("香港"));
	}
}
