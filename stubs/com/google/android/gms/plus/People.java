/* Stand-in for Google+ People: the people a test gives. */
package com.google.android.gms.plus;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.plus.model.people.*;
import java.util.*;

public class People {
    // Test-facing
    public static final List<Person> PEOPLE = new ArrayList<>();

    public static class LoadPeopleResult {
        private final Status status;
        /**
         * Copied from PEOPLE here; the real buffer holds people Google+ returned.
         */
        private final PersonBuffer people = new PersonBuffer(new ArrayList<>(PEOPLE));

        public LoadPeopleResult(Status s) { status = s; }

        public Status getStatus() { return status; }

        public PersonBuffer getPersonBuffer() { return people; }
    }
}
