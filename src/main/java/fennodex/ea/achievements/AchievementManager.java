/*
 * Wraps a Google Play Games client to read and update the app's achievements. The constructor
 * builds and connects the client. Once connected, loadAchievements copies each achievement into a
 * local list of AchievementInfo records. The index-based getters read that list, and
 * unlockAchievement and setAchievementProgress use it to look up an achievement's type and total
 * steps. Each update first checks that the client is connected or connecting; otherwise it starts
 * a connection and drops the request.
 */
package fennodex.ea.achievements;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.games.achievement.Achievements;

import java.util.ArrayList;

public class AchievementManager
{
	/**
	 * Copy of the last successful load, in the order the service returned it; empty until the
	 * first load completes, so lookups by id or index find nothing before then.
	 */
	private ArrayList<AchievementInfo> m_achievements;
	/**
	 * Single client shared by every call; updates reconnect it when it is neither connected nor
	 * connecting.
	 */
	private GoogleApiClient            m_apiClient;

	public AchievementManager(Context context)
	{
		m_achievements = new ArrayList<AchievementInfo>();

		m_apiClient = new GoogleApiClient.Builder(context)
                .addApi(Games.API)
                .addScope(Games.SCOPE_GAMES)
                .build();

        // Registered before connect() so the first onConnected is not missed; each connection
        // reloads the achievement list.
        m_apiClient.registerConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
			@Override
			public void onConnected(Bundle connectionHint) {
				Log.d("AchievementManager:", "m_apiClient is connected!");
				loadAchievements();
			}

			@Override
			public void onConnectionSuspended(int status) {
				Log.d("AchievementManager:", "m_apiClient connection suspended!");
			}
		});

		// Connect
        if (!m_apiClient.isConnected()) {
            m_apiClient.connect();
        }
	}

    /**
     * Incremental achievements are unlocked by setting their steps to the cached total, others by
     * a plain unlock; an id absent from the cache, including before the first load, is silently
     * ignored.
     */
    public void unlockAchievement(final String achievementId)
    {
    	Log.i("AchievementManager:", "unlockAchievement() calling unlock for achievement = " +  achievementId);
    	
    	// Requests are also issued while a connection is still in progress.
    	if (m_apiClient.isConnected() || m_apiClient.isConnecting())
    	{
			final AchievementInfo achievementInfo = getAchievement(achievementId);

			if (achievementInfo != null)
			{
				if (achievementInfo.Type == Achievement.TYPE_INCREMENTAL) {
					Games.Achievements.setSteps(m_apiClient, achievementId, achievementInfo.TotalSteps);
				}
				else {
					Games.Achievements.unlock(m_apiClient, achievementId);
				}			
			}
    	}
    	else
    	{
    		// The request itself is not kept or retried; the caller has to repeat it after
    		// connecting.
    		Log.w("AchievementManager:", "unlockAchievement() can't update achievement, api client is disconnected. Connecting now.");
            m_apiClient.connect();
    	}
    }
    
    /**
     * Sends the raw step count without consulting the cache, so it also works for ids not yet
     * loaded.
     */
    public void setAchievementSteps(final String achievementId, final int numSteps)
    {
    	Log.i("AchievementManager:", "setAchievementSteps() calling setSteps for achievement = " +  achievementId + ", steps = " + numSteps);
    	
        if(m_apiClient.isConnected() || m_apiClient.isConnecting())
        {
        	Games.Achievements.setSteps(m_apiClient, achievementId, numSteps);
        }
        else
        {
        	Log.w("AchievementManager:", "setAchievementSteps() can't update achievement, api client is disconnected. Connecting now.");
            m_apiClient.connect();
        }
    }
    
    /**
     * Converts a fraction of the total into steps, e.g. TotalSteps 20 and progress 0.37 give (int)
     * 7.4 = 7.
     */
    public void setAchievementProgress (final String achievementId, final float progress)
    {
    	Log.i("AchievementManager:", "setAchievementProgress() calling setSteps for achievement = " +  achievementId + " (from progress = " + progress + ")");
    	
    	if(m_apiClient.isConnected() || m_apiClient.isConnecting())
        {
			// Calculate current steps from total steps and progress
			final int numSteps = convertProgressToSteps (achievementId, progress);
			// Zero covers an unknown id, a non-incremental achievement (TotalSteps 0) and progress
			// too small to reach one step; in each case nothing is sent.
			if (numSteps > 0)
			{
				Games.Achievements.setSteps(m_apiClient, achievementId, numSteps);
			}
        }
        else
        {
        	Log.w("AchievementManager:", "setAchievementProgress() can't update achievement, api client is disconnected. Connecting now.");
            m_apiClient.connect();
        }
    }

	public void loadAchievements()
	{
    	if(m_apiClient.isConnected() || m_apiClient.isConnecting())
        {
    		// The true argument asks for fresh data from the service rather than a locally cached
    		// copy.
    		PendingResult<Achievements.LoadAchievementsResult> result = Games.Achievements.load(m_apiClient, true);
    		result.setResultCallback(new ResultCallback<Achievements.LoadAchievementsResult>() {
				@Override
				public void onResult(Achievements.LoadAchievementsResult loadAchievementsResult) {
					final Status status = loadAchievementsResult.getStatus();

					if (!status.isSuccess()) {
						Log.w("AchievementManager:", "loadAchievements() got error status = " + status.toString());
					}
					else {
						// Cleared only on success, so a failed load keeps the previous list.
						m_achievements.clear();
						AchievementBuffer achievements = loadAchievementsResult.getAchievements();
						int count = achievements.getCount();
						for (int idx = 0; idx < count; ++idx)
						{
							final Achievement achievement = achievements.get(idx);
							AchievementInfo info = new AchievementInfo();
							info.Id   = achievement.getAchievementId();
							info.Name = achievement.getName();
							info.Description = achievement.getDescription();
							info.Type = achievement.getType();
							info.State= achievement.getState();

							// Step counts are read only for incremental achievements; others store
							// 0, which makes convertProgressToSteps yield 0 for them.
							if (info.Type == Achievement.TYPE_INCREMENTAL) {
								info.CurrentSteps = achievement.getCurrentSteps();
								info.TotalSteps = achievement.getTotalSteps();
							}
							else {
								info.CurrentSteps = 0;
								info.TotalSteps = 0;
							}

							m_achievements.add(info);
						}
						// Released only after every entry has been copied into plain records,
						// which stay usable afterwards.
						achievements.release();
					}
				}
			});
    	}
    	else
    	{
    		Log.w("AchievementManager:", "loadAchievements() can't load achievements, api client is disconnected. Connecting now.");
            m_apiClient.connect();
    	}
	}

	public int getNumAchievements()
	{
		return m_achievements.size();
	}

	/**
	 * Like the other index-based getters, returns an empty string or 0 for an out-of-range index
	 * instead of throwing.
	 */
	public String getAchievementId (final int index)
	{
		if (index >= 0 && index < m_achievements.size()) {
			return m_achievements.get(index).Id;
		}

		return "";
	}

	public String getAchievementName (final int index)
	{
		if (index >= 0 && index < m_achievements.size()) {
			return m_achievements.get(index).Name;
		}

		return "";
	}

	public int getAchievementType (final int index)
	{
		if (index >= 0 && index < m_achievements.size()) {
			return m_achievements.get(index).Type;
		}

		return 0;
	}

	public int getAchievementState (final int index)
	{
		if (index >= 0 && index < m_achievements.size()) {
			return m_achievements.get(index).State;
		}

		return 0;
	}

	public int getAchievementCurrentSteps (final int index)
	{
		if (index >= 0 && index < m_achievements.size()) {
			return m_achievements.get(index).CurrentSteps;
		}

		return 0;
	}

	public int getAchievementTotalSteps (final int index)
	{
		if (index >= 0 && index < m_achievements.size()) {
			return m_achievements.get(index).TotalSteps;
		}

		return 0;
	}

	/**
	 * Linear search by exact id; returns the first match, or null when the id is not cached.
	 */
	private AchievementInfo getAchievement (final String achievementId)
	{
		AchievementInfo info = null;

		for (int idx = 0; idx < m_achievements.size(); ++idx)
		{
			info = m_achievements.get(idx);
			if (info.Id.equals(achievementId)) {
				return info;
			}
		}

		return null;
	}

	private int convertProgressToSteps (final String achievementId, final float progress)
	{
		final AchievementInfo info = getAchievement(achievementId);
		if (info != null)
		{
			// Truncates toward zero; a negative progress gives a negative count, which the
			// caller's > 0 check filters out.
			return (int) (info.TotalSteps * progress);
		}

		// Not found
		return 0;
	}
}
