package com.lantaria.android;

/**
 * CategoryListFragment declares a field of this type and calls nothing on it.
 */
public class LoginDataBaseAdapter {
}
