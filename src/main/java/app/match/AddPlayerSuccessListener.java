/*
 * After this player is added to a quick match holding one player, appends the player map to the
 * repository's cached list and reports a match.
 */
package app.match;

import com.google.android.gms.tasks.OnSuccessListener;

class AddPlayerSuccessListener implements OnSuccessListener<Void> {
    final JoinExistingMatchListener existingJoin;

    AddPlayerSuccessListener(JoinExistingMatchListener existingJoin) {
        this.existingJoin = existingJoin;
    }

    @Override
    public void onSuccess(Void v) {
        existingJoin.quickJoin.repository.players.add(existingJoin.quickJoin.params);
        existingJoin.quickJoin.callback.onMatched();
    }
}
