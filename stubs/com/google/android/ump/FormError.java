package com.google.android.ump;

/*
 * Stand-in for Google's consent SDK (User Messaging Platform), which no registry here serves: it
 * answers at once and without a form. Only the members that the app calls.
 */
public class FormError {
}
