// Stands in for the app's server: the data it starts with, read from stubs/server/seed.json.
package standin.server;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/**
 * The seed file as Gson reads it: companies (a group each, with its domains = e-mail suffixes),
 * the open groups, sections, job titles, content types, config and the current app version.
 */
final class Seed {

    static final String FILE = "stubs/server/seed.json";

    static final class Company {
        int group;
        String name;
        List<Domain> domains = new ArrayList<>();
    }

    static final class Domain {
        int id;
        /** The e-mail suffix, e.g. "example.com" for name@example.com. */
        String suffix;
        String name;
        String description;
        /** 1: closed, the user has to choose again; 2: opened. */
        int state;
        /** Bits: 1 mail code, 2 mail link, 4 work card, 8 location. */
        int verifyMethods;
        int defaultMethod;
        Office office;
        /** Filled on load. */
        transient Company company;
    }

    static final class Office {
        double latitude;
        double longitude;
        /** Metres. */
        int radius;
    }

    static final class Group {
        int id;
        String name;
    }

    static final class SectionArea {
        int id;
        String name;
        String description;
    }

    static final class Section {
        int id;
        int group;
        int area;
        int order;
        String name;
        String description;
        String titleHint;
        String contentHint;
        /** Bits the app tests: 0x08 call us, 0x10 call back, 0x20 may post, 0x40 company names, 0x80 images, ... */
        int flag;
        String iconUrl;
        String phoneNumber;
        /** The booking page; empty: the app's own booking form, with bookPageTip on it. */
        String bookPageUrl;
        String bookPageTip;
        String noCommentTip;
    }

    /** A pinned post at the head of a group's section feed (section 0: the company feed). */
    static final class TopPost {
        int id;
        int group;
        int section;
        String desc;
        /** 1 in-app web page, 2 browser, 3 another app (param1 package, param2 download), 4 publish, 5 a post. */
        int actionType;
        /** A path on this server ("/...") or a full URL, for actions 1 and 2. */
        String param1;
        String param2;
        int flag;
        /** 1 shown, 2 withdrawn. */
        int state;
    }

    /** An ad among a group's section feed, at a position; ads at one position take turns by order. */
    static final class Adv {
        String id;
        int group;
        int section;
        /** 1 text with a button, 2 image. */
        int type;
        String desc;
        String btnText;
        String mediaUrl;
        int position;
        int order;
        /** As TopPost.actionType. */
        int actionType;
        String param1;
        String param2;
        /** Bit 1: may be shared. */
        int flag;
        int state;
    }

    /** A topic of a group; a post is under it when its title or text names it as #description#. */
    static final class Tag {
        int id;
        int group;
        String description;
    }

    static final class JobTitle {
        int type;
        String name;
        int state;
    }

    static final class ContentType {
        int type;
        String name;
        String desc;
        int flag;
        int state;
    }

    static final class Icon {
        int id;
        String normal2x;
        String select2x;
        String normal3x;
        String select3x;
    }

    static final class Referral {
        String entryName;
        /** A path on this server ("/...") or a full URL. */
        String url;
    }

    static final class Config {
        int shareFlag;
        List<Icon> icons = new ArrayList<>();
        Referral referral;
        /** push_flag of a new account: bits 1 comments, 2 messages, 4 hot posts. */
        int pushFlag;
        /** How often a new account may change its nickname. */
        int nicknameModifyTimes;
    }

    static final class Version {
        String latest;
        String minimum;
        /** A path on this server ("/...") or a full URL. */
        String downloadUrl;
        String message;
        int channelUpdate;
    }

    List<Company> companies = new ArrayList<>();
    List<Group> openGroups = new ArrayList<>();
    List<SectionArea> sectionAreas = new ArrayList<>();
    List<Section> sections = new ArrayList<>();
    List<JobTitle> jobTitles = new ArrayList<>();
    List<ContentType> contentTypes = new ArrayList<>();
    // The feed's seed (see Posts): pinned posts, ads and tags.
    List<TopPost> topPosts = new ArrayList<>();
    List<Adv> advs = new ArrayList<>();
    List<Tag> tags = new ArrayList<>();
    Config config = new Config();
    Version version = new Version();

    Domain domain(int id) {
        for (Company company : companies) {
            for (Domain domain : company.domains) {
                if (domain.id == id) {
                    return domain;
                }
            }
        }
        return null;
    }

    static Seed load(Path file) {
        try (Reader reader = new InputStreamReader(Files.newInputStream(file), StandardCharsets.UTF_8)) {
            Seed seed = new Gson().fromJson(reader, Seed.class);
            for (Company company : seed.companies) {
                for (Domain domain : company.domains) {
                    domain.company = company;
                }
            }
            return seed;
        } catch (IOException e) {
            throw new UncheckedIOException("cannot read the seed file " + file, e);
        }
    }

    /**
     * The system property standin.seed, else stubs/server/seed.json under the working directory,
     * else under the project that holds the compiled classes (target/test-classes/..).
     */
    static Path locate() {
        String property = System.getProperty("standin.seed");
        if (property != null) {
            return Paths.get(property);
        }
        Path file = Paths.get(FILE);
        if (Files.exists(file)) {
            return file;
        }
        try {
            Path classes = Paths.get(Seed.class.getProtectionDomain().getCodeSource().getLocation().toURI());
            for (Path dir = classes; dir != null; dir = dir.getParent()) {
                if (Files.exists(dir.resolve(FILE))) {
                    return dir.resolve(FILE);
                }
            }
        } catch (URISyntaxException | RuntimeException ignored) {
            // fall through to the plain relative path, whose absence load() reports
        }
        return file;
    }
}
