package com.evrabex.kelego_olympic.enumm;

public enum UserRole {

    BOSS,  //老板
    CLERK  //业务员

}
