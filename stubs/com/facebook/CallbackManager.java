// Stand-in for Facebook's SDK, which can't be had here (a sign-in service, not served):
// no sign-in activity ever answers, so results are never consumed.
package com.facebook;

import android.content.Intent;

public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        private Factory() { }

        public static CallbackManager create() {
            return (requestCode, resultCode, data) -> false;
        }
    }
}
