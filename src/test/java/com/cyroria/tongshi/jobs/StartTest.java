/*
 * Checks where the launcher leads from three stored states: the welcome screen with no session,
 * home with a stored session, and the profile screen when the stored nickname is empty.
 */
package com.cyroria.tongshi.jobs;

import com.cyroria.tongshi.AppTestCase;
import com.cyroria.tongshi.activities.LoginChooseActivity;
import com.cyroria.tongshi.activities.LoginPersonalInfoActivity;
import com.cyroria.tongshi.activities.LoginStartActivity;

import org.junit.Test;

public class StartTest extends AppTestCase {

	@Test
	public void newInstallOpensTheWelcomeScreen() {
		LoginStartActivity start = startApp();
		next(start, LoginChooseActivity.class);
	}

	@Test
	public void storedSessionLogsInToHome() {
		signedIn("13800000001", "阿明");
		home();
	}

	@Test
	public void storedSessionWithoutANicknameAsksForTheProfile() {
		signedIn("13800000001", "");
		next(startApp(), LoginPersonalInfoActivity.class);
	}
}
