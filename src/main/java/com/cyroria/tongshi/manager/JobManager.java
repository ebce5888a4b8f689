/*
 * Keeps the signed-in user's job-title list in a static list fed from the local database and the
 * server, and tracks nickname availability checks. init opens the per-uid database and fills the
 * list from it. It then asks the server for titles, sending last fetch time 0 when the database
 * held none and the stored timestamp otherwise. Server replies are written to the database first,
 * and the list is then reloaded from the database. Nickname checks go through a static map of
 * states, and each finished or cached check is reported by firing a NicknameCheckResultEvent.
 */
package com.cyroria.tongshi.manager;

import com.cyroria.tongshi.entity.JobTitle;
import com.cyroria.tongshi.entity.JobTitleDao;
import com.cyroria.tongshi.event.NicknameCheckResultEvent;
import com.cyroria.tongshi.httptask.FetchJobTitleHttpTask;
import com.cyroria.tongshi.httptask.NicknameUniqueCheckHttpTask;

import java.util.ArrayList;
import java.util.HashMap;

public class JobManager
{
    /**
     * States stored per nickname; UNKNOWN (0) is also what getNicknameState reports for a nickname
     * never seen, and it is the only state that lets checkNicknameState send a request.
     */
    public static final int NICKNAME_STATE_UNKNOWN = 0;
    public static final int NICKNAME_STATE_CHECKING = 1;
    public static final int NICKNAME_STATE_AVAILABLE = 2;
    public static final int NICKNAME_STATE_USED = 3;
    public static final int NICKNAME_STATE_INVALID = 4;

    /**
     * Shared by init, the refresh callback and getAll; it is reassigned rather than filled in
     * place, so a caller holding an earlier reference from getAll keeps the old list.
     */
    private static ArrayList<JobTitle> sJobs = new ArrayList<JobTitle>();
    static HashMap<String, Integer> sCheckedNickname = new HashMap<String, Integer>();

    // ====================================================================================================
    // 从数据库加载
    // ====================================================================================================
    public static void init()
    {
        int uid = UserInfoManager.getUid();
        // With uid 0 nothing is opened or loaded; otherwise the database is opened under the uid
        // as text, e.g. uid 1024 gives "1024".
        if (uid != 0)
        {
            DatabaseManager.init(uid + "");
            // Loading happens only while the list is empty, so repeated init calls after a
            // successful load neither reread the database nor contact the server.
            if (sJobs.isEmpty())
            {
                loadAllFromDatabase();
                if (sJobs.isEmpty())
                {
                    refreshFromServer(true);
                }
                else
                {
                    refreshFromServer(false);
                }
            }
        }
    }

    /**
     * The reply timestamp is stored even when the reply carries no jobs; rows are upserted in one
     * transaction only when a DAO is available.
     */
    public static void updateToDatabase(int rspTimestamp, ArrayList<JobTitle> rspJobs)
    {
        UserInfoManager.setJobTitleTimestamp(rspTimestamp);
        JobTitleDao jobTitleDao = DatabaseManager.getJobTitleDao();
        if (jobTitleDao != null && !rspJobs.isEmpty())
        {
            jobTitleDao.insertOrReplaceInTx(rspJobs);
        }
    }

    // ====================================================================================================
    // 从服务器刷新, 首次从服务器刷新
    // ====================================================================================================
    public static void refreshFromServer(boolean isFirst)
    {
        // A first refresh empties the in-memory list and resets the stored timestamp, so the
        // request below sends last fetch time 0.
        if (isFirst)
        {
            sJobs.clear();
            UserInfoManager.setJobTitleTimestamp(0);
        }
        int reqDomainId = UserInfoManager.getDomain().getDomainId().intValue();
        new FetchJobTitleHttpTask()
        {
            @Override
            public void onSuccess(FetchJobTitleHttpTask task)
            {
                // The database is updated first, then the list is rebuilt from the whole table so
                // it holds old and new rows together; without a DAO only the reply's rows are
                // kept.
                JobManager.updateToDatabase(task.getRspTimestamp(), task.getRspJobs());
                JobTitleDao jobTitleDao = DatabaseManager.getJobTitleDao();
                sJobs = jobTitleDao != null ? new ArrayList<JobTitle>(jobTitleDao.loadAll()) : task.getRspJobs();
            }
        }.setReqDomainId(reqDomainId).setReqLastFetchTime(UserInfoManager.getJobTitleTimestamp()).execute();
    }

    // ====================================================================================================
    // 从数据库加载
    // ====================================================================================================
    public static void loadAllFromDatabase()
    {
        // Expects DatabaseManager to be initialised for the current user, as init does before
        // calling this.
        JobTitleDao jobTitleDao = DatabaseManager.getJobTitleDao();
        sJobs.clear();
        sJobs = new ArrayList<JobTitle>(jobTitleDao.loadAll());
        JobManager.setAll(sJobs);
    }

    // ====================================================================================================
    // 获取岗位列表
    // ====================================================================================================
    public static ArrayList<JobTitle> getAll()
    {
        // Returns the live shared list, not a copy.
        return sJobs;
    }

    public static void setAll(ArrayList<JobTitle> jobTitles)
    {
        sJobs = jobTitles;
    }

    // ====================================================================================================
    // 通过jobtitleid获取岗位
    // ====================================================================================================
    public static JobTitle getJobTitleById(int positionId)
    {
        JobTitleDao jobTitleDao;
        JobTitle jobtitle;
        // Id 0 returns null without touching the database; other ids are looked up by primary key
        // as a long.
        if (positionId == 0)
        {
            jobtitle = null;
        }
        else
        {
            jobTitleDao = DatabaseManager.getJobTitleDao();
            jobtitle = jobTitleDao.load((long) positionId);
        }

        return jobtitle;
    }

    // ====================================================================================================
    // nickname state
    // ====================================================================================================
    public static void setNicknameState(String nickname, int state)
    {
        sCheckedNickname.put(nickname, state);
    }

    public static int getNicknameState(String nickname)
    {
        Integer result = sCheckedNickname.get(nickname);
        if (result == null)
        {
            result = 0;
        }
        return result;
    }

    public static void checkNicknameState(String nickname)
    {
        NicknameCheckResultEvent nicknameCheckResultEvent;

        // While a request for this nickname is pending, nothing happens and no event is fired;
        // that request's callback fires the event instead.
        if (getNicknameState(nickname) != NICKNAME_STATE_CHECKING)
        {
            if (getNicknameState(nickname) == NICKNAME_STATE_UNKNOWN)
            {
                // Marking CHECKING before sending keeps a second call from sending a duplicate
                // request. Example: call 1 for "amy" sends a request, call 2 before the reply does
                // nothing, and after a success call 3 fires AVAILABLE at once.
                setNicknameState(nickname, NICKNAME_STATE_CHECKING);
                new NicknameUniqueCheckHttpTask()
                {
                    @Override
                    public void onError(NicknameUniqueCheckHttpTask task, int errCode, String errDesc)
                    {
                        super.onError(task, errCode, errDesc);
                        NicknameCheckResultEvent nicknameCheckResultEvent = new NicknameCheckResultEvent();
                        nicknameCheckResultEvent.nickname = task.getReqNickname();
                        // Only these two error codes give a lasting answer; any other error resets
                        // the state to UNKNOWN, so the next check sends a new request.
                        if (errCode == -5017)
                        {
                            nicknameCheckResultEvent.state = NICKNAME_STATE_USED;
                            setNicknameState(task.getReqNickname(), NICKNAME_STATE_USED);
                        }
                        else if (errCode == -5028)
                        {
                            nicknameCheckResultEvent.state = NICKNAME_STATE_INVALID;
                            setNicknameState(task.getReqNickname(), NICKNAME_STATE_INVALID);
                        }
                        else
                        {
                            nicknameCheckResultEvent.state = NICKNAME_STATE_UNKNOWN;
                            setNicknameState(task.getReqNickname(), NICKNAME_STATE_UNKNOWN);
                        }
                        EventManager.fire(nicknameCheckResultEvent);
                    }

                    @Override
                    public void onSuccess(NicknameUniqueCheckHttpTask task)
                    {
                        NicknameCheckResultEvent nicknameCheckResultEvent = new NicknameCheckResultEvent();
                        nicknameCheckResultEvent.nickname = task.getReqNickname();
                        nicknameCheckResultEvent.state = NICKNAME_STATE_AVAILABLE;
                        setNicknameState(task.getReqNickname(), NICKNAME_STATE_AVAILABLE);
                        EventManager.fire(nicknameCheckResultEvent);
                    }
                }.setReqNickname(nickname).execute();
            }
            else
            {
                // A stored answer (AVAILABLE, USED or INVALID) is reported straight away without a
                // network request.
                nicknameCheckResultEvent = new NicknameCheckResultEvent();
                nicknameCheckResultEvent.nickname = nickname;
                nicknameCheckResultEvent.state = getNicknameState(nickname);
                EventManager.fire(nicknameCheckResultEvent);
            }
        }
    }

}
