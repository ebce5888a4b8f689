/*
 * Caches like lists per post id in a static map backed by the greenDAO Like table. On a cache
 * miss, reads fill the map from the database, and each query returns a post's likes in ascending
 * like time. Writes go to both the map and the database, and deleteLike removes from both.
 * getLikesByIdForDb is the one read that bypasses the map.
 */
package com.cyroria.tongshi.manager;

import android.text.TextUtils;

import com.cyroria.tongshi.entity.Like;
import com.cyroria.tongshi.entity.LikeDao;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

/**
 * 点赞管理器
 */
public class LikeManager
{

    /**
     * Post id to that post's likes; the lists stored here are the same objects handed to callers
     * and are changed in place by upDateLike and deleteLike.
     */
    private static HashMap<String, List<Like>> Likes = new HashMap<String, List<Like>>();

    public static void updateLikesMap(HashMap<String, List<Like>> theLike)
    {
        // Null or empty input is ignored; an existing post's list is replaced as a whole, not
        // merged.
        if (theLike != null && !theLike.isEmpty())
        {
            Likes.putAll(theLike);
        }
    }

    public static List<Like> getLikes(String postId)
    {
        List<Like> likeArrayList;

        if (postId == null)
        {
            likeArrayList = null;
        }
        else
        {
            likeArrayList = new ArrayList<Like>();
            // 缓存有数据时从缓存取,否则从数据库加载到缓存
            if (Likes != null && Likes.containsKey(postId))
            {
                likeArrayList = Likes.get(postId);
            }
            else
            {
                LikeDao likeDao = DatabaseManager.getLikeDao();
                List<Like> likes = likeDao.queryBuilder().where(LikeDao.Properties.PostId.eq(postId)).orderAsc(LikeDao.Properties.LikeTime).list();

                // Every row has the queried post id, so each iteration puts the same list under
                // the same key; with no rows nothing is cached and the method returns null.
                for (Like like : likes)
                {
                    if (like != null)
                    {
                        Likes.put(like.getPostId(), likes);
                    }
                }
                likeArrayList = Likes.get(postId);
            }
        }
        return likeArrayList;
    }

    /**
     * 根据id获取点赞列表,如果存在本地返回，没有就从数据库获取
     */
    public static List<Like> getLikesById(String postId)
    {
        List<Like> likes;

        if (postId == null)
        {
            likes = null;
        }
        else
        {
            // 缓存存在
            likes = Likes.get(postId);
            // An empty cached list counts as a miss, and the query result is cached even when
            // empty, so a post with no likes is queried again on each call.
            if (likes == null || likes.size() == 0)
            {// localcache没有
                LikeDao likeDao = DatabaseManager.getLikeDao();
                likes = likeDao.queryBuilder().where(LikeDao.Properties.PostId.eq(postId)).orderAsc(LikeDao.Properties.LikeTime).list();
                if (likes != null)
                    Likes.put(postId, likes);
            }
        }
        return likes;
    }

    /**
     * 根据id直接从数据库获取,不读写缓存
     */
    public static List<Like> getLikesByIdForDb(String postId)
    {
        List<Like> likes;

        if (postId == null)
        {
            likes = null;
        }
        else
        {
            // 取db的
            LikeDao likeDao = DatabaseManager.getLikeDao();
            likes = likeDao.queryBuilder().where(LikeDao.Properties.PostId.eq(postId)).orderAsc(LikeDao.Properties.LikeTime).list();
            if (likes == null)
            {// 数据库中没有
                likes = null;
            }
        }
        return likes;
    }

    /**
     * 同时存入缓存和数据库
     */
    public static void upDateLikes(HashMap<String, List<Like>> likeArrayList)
    {
        if (likeArrayList != null)
        {
            Likes.putAll(likeArrayList);
            List<Like> likes = new ArrayList<Like>();
            Collection<List<Like>> postLikes = likeArrayList.values();// 取得hashmap的所以人的点赞信息
            // Each value must be non-null, since its likes are added to one flat list that is
            // upserted in a single transaction.
            for (Collection<Like> perlikes : postLikes)
            {
                likes.addAll(perlikes);
            }
            LikeDao likeDao = DatabaseManager.getLikeDao();
            likeDao.insertOrReplaceInTx(likes);
        }
    }

    /**
     * 更新like 写入localcache和数据库(将点赞信息写进去)
     */
    public static void upDateLike(String postId, Like like)
    {
        if (postId != null && like != null)
        {
            List<Like> likeList = Likes.get(postId);
            // An empty list in the cache may be greenDAO's shared immutable one.
            if (likeList == null || likeList.isEmpty())
            {
                likeList = new ArrayList<Like>();
            }
            // Index 0 puts the newest like first in the cached list, while database reads return
            // likes oldest first.
            likeList.add(0, like);

            // Needed when a new list was made above; otherwise it puts back the same list object.
            Likes.put(postId, likeList);

            LikeDao likeDao = DatabaseManager.getLikeDao();
            likeDao.insertOrReplace(like);
        }
    }

    /**
     * 删除点赞
     * 
     * @param postId
     *            帖子id
     * @param liker
     *            点赞人
     * @param targetId
     *            被点赞人
     */
    public static void deleteLike(String postId, int liker, String targetId)
    {
        // Nothing happens unless all three keys are given.
        if (!TextUtils.isEmpty(postId) && liker != 0 && !TextUtils.isEmpty(targetId))
        {
            List<Like> likes = Likes.get(postId);
            int delPos = -1;// 要删除的位置
            if (likes != null && likes.size() > 0)// 先从缓存里面查找是否存在
            {
                // The scan keeps going after a match, so delPos ends at the last matching like.
                // Example: matches at 1 and 3 give delPos 3.
                for (int i = 0; i < likes.size(); i++)
                {
                    Like like = likes.get(i);
                    if (like.getLiker() == liker && like.getTargetId().equals(targetId))
                    {
                        delPos = i;
                    }
                }
                if (delPos != -1)
                {
                    likes.remove(likes.get(delPos));
                }
                // An emptied list is dropped from the map, so the next getLikes reloads from the
                // database.
                if (likes.size() > 0)
                {
                    Likes.put(postId, likes);
                }
                else
                {
                    Likes.remove(postId);
                }
            }

            // 从DB删除
            LikeDao likeDao = DatabaseManager.getLikeDao();
            // The database delete does not depend on the cache and removes every row matching the
            // post, liker and target.
            List<Like> like = likeDao.queryBuilder().where(LikeDao.Properties.PostId.eq(postId), LikeDao.Properties.Liker.eq(liker), LikeDao.Properties.TargetId.eq(targetId)).list();

            likeDao.deleteInTx(like);
        }
    }
}
