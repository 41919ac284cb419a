/*
 * Maps three Lottie animations to their JSON file names, exposed through value.
 */
package com.evrabex.kelego_olympic.enumm;

public enum LottieAnimation {

    HOME("shouye.json"),
    PRO("fenlei.json"),
    CART("gouwuche.json");

    public String value;

    LottieAnimation(String name) {
        this.value = name;
    }

}
