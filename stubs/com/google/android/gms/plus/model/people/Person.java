// Stand-in: Google+ Person (sign-in is not rebuilt).
package com.google.android.gms.plus.model.people;

public interface Person {
    AgeRange getAgeRange();

    int getGender();

    interface AgeRange {
        int getMin();

        int getMax();
    }
}
