package com.telnefen.bravolor;

public class PeopleMainActivity extends BaseActivity {
	public static int imageNum;
}
