/*
 * Caches posts in memory by post id on top of a database-backed post store, and reshapes
 * advertisement lists into grouped entries. Single lookups check the static sPosts map first and
 * fall back to PostDao, caching what they load. The batch id queries read the database directly
 * and leave the cache alone. Writes touch either only the cache (updatePostMap,
 * deleteMapOldPostByid) or both cache and database (updatePost). Advertisements pass from
 * groupByAdvList to groupByAdvMap to groupByAdvs, which nest them by group id and then by
 * position.
 */
package com.cyroria.tongshi.manager;

import com.cyroria.tongshi.entity.Adv;
import com.cyroria.tongshi.entity.Comment;
import com.cyroria.tongshi.entity.MyPost;
import com.cyroria.tongshi.entity.MyPostDao;
import com.cyroria.tongshi.entity.Post;
import com.cyroria.tongshi.entity.PostDao;
import com.cyroria.tongshi.entity.TopPost;
import com.cyroria.tongshi.utils.LogUtils;
import com.milelix.tongshi.entity.AdvList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PostManager {

  /**
   * Process-wide post cache shared by every caller; entries come from getPostById, updatePostMap
   * and updatePost and leave only through deleteMapOldPostByid.
   */
  static HashMap<String, Post> sPosts = new HashMap<>();

  static HashMap<String, List<Comment>> sNewComments = new HashMap<>();

  /**
   * Drops the id from the cache only; the database row stays, so a later getPostById reloads it
   * and re-attaches sender info.
   */
  public static void deleteMapOldPostByid(String id) {
    if (sPosts.keySet().contains(id))
      sPosts.remove(id);
  }

  public static Post getPostById(String id) {
    if (id == null)
      return null;
    Post result = sPosts.get(id);
    // Cache miss: the loaded post gets its sender info before being cached, so the next lookup
    // returns the same enriched object without touching the database.
    if (result == null) {
      PostDao postDao = DatabaseManager.getPostDao();
      assert postDao != null;
      result = postDao.load(id);
      if (result != null) {
        result.setSenderInfo(UserInfoManager.getUserInfoById(result.getSender()));
        sPosts.put(result.getPostId(), result);
      } else {
        LogUtils.d("PostManager getPostById result is null Id:" + id);
      }
    }
    return result;
  }

  public static MyPost getMyPostById(String id) {
    if (id == null)
      return null;
    MyPostDao postDao = DatabaseManager.getMyPostDao();
    MyPost result = postDao.load(id);
    return result;
  }

  /**
   * One IN query against the database that bypasses sPosts; results lack the sender info
   * getPostById adds, and their order is not tied to the order of ids.
   */
  public static List<Post> getPostByIds(List<String> ids) {
    if (ids == null || ids.isEmpty()) {
      return new ArrayList<>();
    }
    List<Post> posts = DatabaseManager.getPostDao().queryBuilder().where(PostDao.Properties.PostId.in(ids)).list();
    return posts;
  }

  public static List<MyPost> getMyPostByIds(List<String> ids) {
    if (ids == null || ids.isEmpty()) {
      return new ArrayList<>();
    }
    List<MyPost> posts = DatabaseManager.getMyPostDao().queryBuilder()
            .where(MyPostDao.Properties.PostId.in(ids)).list();
    return posts;
  }

  public static HashMap<String, Post> getPostMapByIds(List<String> ids) {
    List<Post> list = getPostByIds(ids);
    // Posts sharing an id collapse to one entry, the last one listed winning.
    HashMap<String, Post> map = new HashMap<>(list.size());
    for (Post post : list) {
      map.put(post.getPostId(), post);
    }
    return map;
  }

  public static HashMap<String, MyPost> getMyPostMapByIds(List<String> ids) {
    List<MyPost> list = getMyPostByIds(ids);
    HashMap<String, MyPost> map = new HashMap<>(list.size());
    for (MyPost post : list) {
      map.put(post.getPostId(), post);
    }
    return map;
  }

  public static List<String> getPostIds(List<Post> posts) {
    if (posts == null) {
      return new ArrayList<>();
    }
    List<String> ids = new ArrayList<>(posts.size());
    for (Post post : posts) {
      ids.add(post.getPostId());
    }
    return ids;
  }


  public static void updatePostMap(List<Post> posts) {
    if (posts == null || posts.size() <= 0)
      return;
    for (Post post : posts) {
      sPosts.put(post.getPostId(), post);
    }
  }

  public static void updatePost(Post post) {
    if (post != null) {
      sPosts.put(post.getPostId(), post);
      DatabaseManager.getPostDao().insertOrReplace(post);
    }
  }

  public static HashMap<String, List<Comment>> getsNewComments() {
    return sNewComments;
  }

  /**
   * Replaces the shared map reference, so anyone still holding the map from getsNewComments keeps
   * the old one.
   */
  public static void setsNewComments(HashMap<String, List<Comment>> sNewComments) {
    PostManager.sNewComments = sNewComments;
  }

  /**
   * Composite key of id, group and plate joined by underscores, e.g. id 7, group 3, plate 2 gives
   * "7_3_2".
   */
  public static String generateTopPostId(TopPost topPost) {
    return topPost.getTp_id() + "_" + topPost.getGroupId() + "_" + topPost.getTp_plate();
  }

  public static String generateAdvPostId(Adv adv) {
    return adv.getAdvId() + "_" + adv.getGroupId() + "_" + adv.getSection();
  }

  public static List<Adv> groupByAdvList(List<Adv> srcAdvs) {

    Map<Integer, List<Adv>> groupMap = new HashMap<>();
    List<Integer> groupIds = new ArrayList<>();
    for (Adv adv : srcAdvs) {
      if (!groupIds.contains(adv.getGroupId())) {
        List<Adv> groupAdvList = new ArrayList<>();
        for (Adv adv1 : srcAdvs) {
          if (adv.getGroupId().equals(adv1.getGroupId())) {
            groupAdvList.add(adv1);
          }
        }
        groupIds.add(adv.getGroupId());
        groupMap.put(adv.getGroupId(), groupAdvList);
      }
    }

    return groupByAdvMap(groupMap);
  }

  private static List<Adv> groupByAdvMap(Map<Integer, List<Adv>> groupMap) {
    List<Adv> newAdvList = new ArrayList<>();
    // Output order across groups follows HashMap iteration, not the order in which groups first
    // appear in the input.
    for (List<Adv> advs : groupMap.values()) {
      groupByAdvs(advs, newAdvList);
    }
    return newAdvList;
  }

  /**
   * For each distinct position, the first ad seen there becomes the representative: it receives,
   * as sub-ads, AdvList copies of every ad at that position, itself included, sorted by ascending
   * order, and only it is appended to newAdvList. Example: A(pos 1, order 2), B(pos 1, order 1),
   * C(pos 2) yields A with subs [B, A] and C with subs [C]. The input Adv objects are modified in
   * place.
   */
  private static void groupByAdvs(List<Adv> advs, List<Adv> newAdvList) {
    List<Integer> posList = new ArrayList<>();
    for (Adv adv : advs) {
      if (!posList.contains(adv.getPosition())) {
        List<AdvList> groupAdvList = new ArrayList<>();
        for (Adv adv1 : advs) {
          if (adv.getPosition().equals(adv1.getPosition())) {
            AdvList advList = new AdvList();

            advList.setAdvId(adv1.getAdvId());
            advList.setAdvType(adv1.getAdvType());
            advList.setDesc(adv1.getDesc());
            advList.setBtnText(adv1.getBtnText());
            advList.setMediaUrl(adv1.getMediaUrl());
            advList.setPosition(adv1.getPosition());
            advList.setState(adv1.getState());
            advList.setSection(adv1.getSection());
            advList.setActionType(adv1.getActionType());
            advList.setActionParam1(adv1.getActionParam1());
            advList.setActionParam2(adv1.getActionParam2());
            advList.setFlag(adv1.getFlag());
            advList.setGroupId(adv1.getGroupId());
            advList.setOrder(adv1.getOrder());

            groupAdvList.add(advList);
          }
        }
        posList.add(adv.getPosition());
        Collections.sort(groupAdvList, new Comparator<AdvList>() {
          @Override
          public int compare(AdvList lhs, AdvList rhs) {
            // Order values must be non-null for this comparison.
            return lhs.getOrder().compareTo(rhs.getOrder());
          }
        });
        adv.setSubAdvs(groupAdvList);
        newAdvList.add(adv);
      }
    }
  }
}
