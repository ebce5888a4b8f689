/*
 * Caches media lists per target id in a static map backed by the greenDAO Media table, where each
 * row is flagged as a network URL or not. On a cache miss, getMediasById loads both kinds for the
 * target and keeps the longer list. upDateById swaps in a new list, and clearById drops everything
 * for a target. upDataMedia replaces one cached entry by media id and upserts it.
 */
package com.cyroria.tongshi.manager;

import com.cyroria.tongshi.entity.Media;
import com.cyroria.tongshi.entity.MediaDao;

import java.util.HashMap;
import java.util.List;

/**
 * 文件管理器
 */
public class MediaManager
{


    /**
     * Target id to its media list; the lists are shared with callers and edited in place by
     * upDataMedia.
     */
    private static HashMap<String, List<Media>> Medias = new HashMap<String, List<Media>>();


    /**
     * 将给定的媒体信息合并到缓存
     */
    public static void updateMediasMap(HashMap<String, List<Media>> theMedias)
    {
        if (theMedias != null && !theMedias.isEmpty())
        {
            Medias.putAll(theMedias);
        }
    }


    /**
     * 根据id获取媒体列表,缓存没有时从数据库的本地和网络media中取数量多的一个
     */
    public static List<Media> getMediasById(String postId)
    {
        List<Media> medias;
        if (postId == null)
        {
            medias = null;
        }
        else
        {
            // localcache从localcache
            medias = Medias.get(postId);
            // An empty cached list counts as a miss.
            if (medias == null || medias.size() == 0)
            {// localcache没有
                MediaDao mediaDao = DatabaseManager.getMediaDao();
                //从数据库中获取本地media和网络media
                List<Media> mediaLocals = mediaDao.queryBuilder().where(MediaDao.Properties.TargetId.eq(postId),MediaDao.Properties.IsNetUrl.eq(false)).orderAsc                        (MediaDao.Properties.Position).list();
                List<Media> mediaNet = mediaDao.queryBuilder().where(MediaDao.Properties.TargetId.eq(postId),MediaDao.Properties.IsNetUrl.eq(true)).orderAsc                        (MediaDao.Properties.Position).list();
                // The longer list wins and ties go to network rows. Example: 3 local and 2 network
                // rows give the local list, while 2 and 2 give the network list; the chosen list
                // is cached even if empty.
                if (mediaLocals == null && mediaNet != null)
                {
                    medias = mediaNet;
                }
                else if (mediaNet == null && mediaLocals != null) {
                    medias = mediaLocals;
                }else if(mediaLocals != null && mediaNet != null && mediaLocals.size() > mediaNet.size()){
                    medias = mediaLocals;
                }
                else if(mediaLocals != null && mediaNet != null && mediaLocals.size() <= mediaNet.size()){
                    medias = mediaNet;
                }

                if (medias != null)
                    Medias.put(postId, medias);
            }
        }
        return medias;
    }


    /**
     * 更新给定id的媒体信息
     */
    public static void upDateById(String postId, List<Media> mediaList)
    {
        if (postId != null)
        {
            MediaDao mediaDao = DatabaseManager.getMediaDao();
            // Local rows for the target are always deleted, and the cache takes the new list
            // whatever is persisted below; mediaList must not be null.
            List<Media> localMedia = mediaDao.queryBuilder().where(MediaDao.Properties.TargetId.eq(postId),MediaDao.Properties.IsNetUrl.eq(false)).list();
            mediaDao.deleteInTx(localMedia);

            if (Medias.get(postId) != null)
            {
                Medias.remove(postId);
            }
            Medias.put(postId, mediaList);

            List<Media> netMedia = mediaDao.queryBuilder().where(MediaDao.Properties.TargetId.eq(postId),MediaDao.Properties.IsNetUrl.eq(true)).list();
            // The new list is written only when it has more items than the stored network rows,
            // each item's position set to its index. Example: 2 network rows and a list of 3 write
            // positions 0, 1 and 2, while a list of 2 writes nothing and the database keeps only
            // the network rows.
            if(netMedia!=null && netMedia.size()<mediaList.size()){
                for (int i = 0; i < mediaList.size(); i++)
                {
                    Media tempMedia = mediaList.get(i);
                    tempMedia.setPosition(i);
                    mediaDao.insertOrReplace(tempMedia);
                }
            }else if(netMedia == null){
                for (int i = 0; i < mediaList.size(); i++)
                {
                    Media tempMedia = mediaList.get(i);
                    tempMedia.setPosition(i);
                    mediaDao.insertOrReplace(tempMedia);
                }
            }
        }

    }

    /**
     * 清除指定id的媒体信息
     */
    public static void clearById(String postId)
    {
        if (postId != null)
        {
            if (Medias.get(postId) != null)
            {
                Medias.remove(postId);
            }

            MediaDao mediaDao = DatabaseManager.getMediaDao();
            // Removes every row for the target, local and network alike.
            List<Media> medialList = mediaDao.queryBuilder().where(MediaDao.Properties.TargetId.eq(postId)).list();
            if (medialList != null)
            {
                mediaDao.deleteInTx(medialList);
            }
        }
    }


    /**
     * 更新media信息到缓存和数据库
     */
    public static void upDataMedia(Media media)
    {
        if (media != null)
        {
            // Only entries already cached under the media's target id and sharing its media id are
            // replaced, at the same index. If none matches, the cache is unchanged, but the
            // database upsert below always runs.
            List<Media> delMedia = Medias.get(media.getTargetId());
            if (delMedia != null && delMedia.size() > 0)
            {
                String id = media.getMediaId();
                for (int i = 0; i < delMedia.size(); i++)// 替换缓存中mediaId相同的媒体
                {
                    Media del = delMedia.get(i);
                    if (id != null && id.equals(del.getMediaId()))
                    {
                        delMedia.remove(del);
                        delMedia.add(i, media);
                    }
                }
            }
            MediaDao mediaDao = DatabaseManager.getMediaDao();
            mediaDao.insertOrReplace(media);
        }
    }
}
