package com.telnefen.bravolor;

public class SearchSecondActivity extends BaseActivity {
	public static int imageNum;
}
