package intents;

import android.content.Intent;
import android.net.Uri;

/**
 * Intent 도우미.
 */
public class IntentExtras {

    /**
     * Puts the int extra, then sets the intent's own URI (in the given toUri flags) as its data.
     * Intent matching ignores extras, so this keeps intents for different widget ids apart.
     */
    public static void putIntExtra(Intent intent, String key, int value, int uriFlags) {
        intent.putExtra(key, value);
        intent.setData(Uri.parse(intent.toUri(uriFlags)));
    }
}
