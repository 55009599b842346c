/*
 * An activity that adds nothing to AppCompatActivity and sets no layout.
 */
package com.tech.chamberofchibasa;

import android.support.v7.app.AppCompatActivity;

public class ImportantContact extends AppCompatActivity {
}
