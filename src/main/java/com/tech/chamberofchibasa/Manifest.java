package com.tech.chamberofchibasa;

public final class Manifest {
  public static final class permission {
    /** Permission to receive C2D messages. */
    public static final java.lang.String C2D_MESSAGE="com.tech.chamberofchibasa.permission.C2D_MESSAGE";
  }
}
