/*
 * Both methods ignore the client, which RankingTest passes as null, while Play Games' own
 * leaderboard calls need a connected GoogleApiClient.
 */
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Play Games' leaderboard service (a game's server, not served): it keeps on this
 * device the best score submitted for each board, and gives the Intent of a board's screen with
 * the board's id and that best score. It invents no score and no player.
 */
public final class Games
{
	public static final class Leaderboards
	{
		public static final String ACTION_SHOW = "com.google.android.gms.games.SHOW_LEADERBOARD";
		public static final String EXTRA_ID = "leaderboardId";
		public static final String EXTRA_SCORE = "score";

		private static final Map<String, Long> best = new HashMap<String, Long>();

		public static void submitScore(GoogleApiClient client, String leaderboardId, long score)
		{
			Long old = best.get(leaderboardId);
			if (old == null || old < score)
			{
				best.put(leaderboardId, score);
			}
		}

		public static Intent getLeaderboardIntent(GoogleApiClient client, String leaderboardId)
		{
			Intent intent = new Intent(ACTION_SHOW).putExtra(EXTRA_ID, leaderboardId);
			if (best.containsKey(leaderboardId))
			{
				intent.putExtra(EXTRA_SCORE, best.get(leaderboardId).longValue());
			}
			return intent;
		}
	}
}
