/*
 * Models the reply to a login as an object tree that Gson fills from JSON and that the xUtils
 * database layer can store as linked tables. The root carries a success flag and a message, plus a
 * DataBean holding the session token, the user's details and a ConfigBean. The config holds URL
 * pieces, share settings and a CodeBean whose eleven members map short code keys to strings.
 * Fields match JSON keys by name unless @SerializedName gives another key, and the database
 * annotations play no part in parsing. Each stored class names its key with @Id, and each @Foreign
 * field ties a parent row to a child row through the named columns. The classes hold no logic
 * beyond accessors and one toString, so every field keeps its Java default until Gson or a setter
 * fills it.
 */
package com.jalnelia.bean;

import com.google.gson.annotations.SerializedName;
import com.lidroid.xutils.db.annotation.Foreign;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;

/**
 * 登录之后的返回值
 */
public class VOLogin {

    @Id
    @NoAutoIncrement
    private int id;

    /**
     * Links the response row to its DataBean row. The local column dataId is matched against
     * DataBean's token column, not its id, so the join runs through the token string.
     */
    @Foreign(column = "dataId", foreign = "token")
    private DataBean data;
    /**
     * Read from the JSON success key. It is a primitive boolean, so a reply that omits the key
     * reads as false rather than null.
     */
    private boolean success;
    /**
     * Text from the msg key; it stays null when the reply has none.
     */
    private String msg;


    /**
     * Returns null until Gson or setData fills it, so a reply without a data key leaves token,
     * config and user unreachable through this getter.
     */
    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * Payload of a login reply: the token string plus links to the configuration and the user.
     * ConfigBean and UserInfoBean are reached through the ConfigId and UserId columns, each
     * matched against the child's id.
     */
    public static class DataBean {

        @Id
        @NoAutoIncrement
        private int id;

        @Foreign(column = "ConfigId", foreign = "id")
        private ConfigBean config;

        @Foreign(column = "UserId", foreign = "id")
        private UserInfoBean userInfo;

        public UserInfoBean getUserInfo() {
            return userInfo;
        }

        public void setUserInfo(UserInfoBean userInfo) {
            this.userInfo = userInfo;
        }

        /**
         * Session token from the token key. VOLogin's dataId column is matched against this value,
         * so it serves as the join key for the parent link even though id is the declared key.
         */
        private String token;

        public ConfigBean getConfig() {
            return config;
        }

        public void setConfig(ConfigBean config) {
            this.config = config;
        }

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }
    }

    /**
     * Client configuration from the login reply: several endpoints split into prefix and suffix
     * strings, some single URLs and suffixes, the share settings and the code tables. The class
     * only stores the pieces and never joins a Pre value to its Suff value itself.
     */
    public static class ConfigBean {

        @Id
        @NoAutoIncrement
        private int id;

        /**
         * Links to the CodeBean row through the local codeId column, matched against CodeBean's
         * id. Storing the config with this link is what ties it to the lookup tables.
         */
        @Foreign(column = "codeId", foreign = "id")
        private CodeBean code;

        /**
         * Endpoint pieces come in Pre and Suff pairs for month, exam, classes, task page and learn
         * solution. Each half is read from its own JSON key matching the field name, so a missing
         * key leaves that half null while its partner may still be set.
         */
        private String monthSummaryUrlSuff;
        private String imcbUrl;
        /**
         * The JSON key is share, not shareConfig, so renaming the field does not change parsing,
         * while changing the annotation value does. The settings are stored as a separate
         * ShareConfig row linked through shareConfigId.
         */
        @SerializedName("share")
        @Foreign(column = "shareConfigId", foreign = "id")
        private ShareConfig shareConfig;
        private String monthSummaryUrlPre;
        private String quizDownloadUrl;
        private String quizUpdateUrl;
        private String oriSuffix;
        private String examSummaryUrlPre;
        private String miniSuffix;
        private String classesSummaryUrlSuff;
        private String taskPageUrlSuff;
        private String taskPageUrlPre;
        private String learnSolutionUrlPre;
        private String learnSolutionUrlSuff;
        private String classesSummaryUrlPre;
        private String examSummaryUrlSuff;

        public String getMiniSuffix() {
            return miniSuffix;
        }

        public void setMiniSuffix(String miniSuffix) {
            this.miniSuffix = miniSuffix;
        }

        public String getImcbUrl() {
            return imcbUrl;
        }

        public void setImcbUrl(String imcbUrl) {
            this.imcbUrl = imcbUrl;
        }


        public CodeBean getCode() {
            return code;
        }

        public void setCode(CodeBean code) {
            this.code = code;
        }


        public String getQuizDownloadUrl() {
            return quizDownloadUrl;
        }

        public void setQuizDownloadUrl(String quizDownloadUrl) {
            this.quizDownloadUrl = quizDownloadUrl;
        }

        public String getOriSuffix() {
            return oriSuffix;
        }

        public void setOriSuffix(String oriSuffix) {
            this.oriSuffix = oriSuffix;
        }

        public String getClassesSummaryUrlPre() {
            return classesSummaryUrlPre;
        }

        public void setClassesSummaryUrlPre(String classesSummaryUrlPre) {
            this.classesSummaryUrlPre = classesSummaryUrlPre;
        }

        public String getQuizUpdateUrl() {
            return quizUpdateUrl;
        }

        public void setQuizUpdateUrl(String quizUpdateUrl) {
            this.quizUpdateUrl = quizUpdateUrl;
        }



        public String getExamSummaryUrlSuff() {
            return examSummaryUrlSuff;
        }

        public void setExamSummaryUrlSuff(String examSummaryUrlSuff) {
            this.examSummaryUrlSuff = examSummaryUrlSuff;
        }

        public String getMonthSummaryUrlSuff() {
            return monthSummaryUrlSuff;
        }

        public void setMonthSummaryUrlSuff(String monthSummaryUrlSuff) {
            this.monthSummaryUrlSuff = monthSummaryUrlSuff;
        }


        public String getMonthSummaryUrlPre() {
            return monthSummaryUrlPre;
        }

        public void setMonthSummaryUrlPre(String monthSummaryUrlPre) {
            this.monthSummaryUrlPre = monthSummaryUrlPre;
        }

        public String getExamSummaryUrlPre() {
            return examSummaryUrlPre;
        }

        public void setExamSummaryUrlPre(String examSummaryUrlPre) {
            this.examSummaryUrlPre = examSummaryUrlPre;
        }

        public String getClassesSummaryUrlSuff() {
            return classesSummaryUrlSuff;
        }

        public void setClassesSummaryUrlSuff(String classesSummaryUrlSuff) {
            this.classesSummaryUrlSuff = classesSummaryUrlSuff;
        }

        public String getLearnSolutionUrlPre() {
            return learnSolutionUrlPre;
        }

        public void setLearnSolutionUrlPre(String learnSolutionUrlPre) {
            this.learnSolutionUrlPre = learnSolutionUrlPre;
        }

        public String getLearnSolutionUrlSuff() {
            return learnSolutionUrlSuff;
        }

        public void setLearnSolutionUrlSuff(String learnSolutionUrlSuff) {
            this.learnSolutionUrlSuff = learnSolutionUrlSuff;
        }

        public String getTaskPageUrlPre() {
            return taskPageUrlPre;
        }

        public void setTaskPageUrlPre(String taskPageUrlPre) {
            this.taskPageUrlPre = taskPageUrlPre;
        }

        public String getTaskPageUrlSuff() {
            return taskPageUrlSuff;
        }

        public void setTaskPageUrlSuff(String taskPageUrlSuff) {
            this.taskPageUrlSuff = taskPageUrlSuff;
        }

        public ShareConfig getShareConfig() {
            return shareConfig;
        }

        public void setShareConfig(ShareConfig shareConfig) {
            this.shareConfig = shareConfig;
        }
    }

    /**
     * Groups the eleven lookup tables from the config. Each is stored as its own row and linked by
     * a column named after the table plus Id, every one matched against the child's id. Nine of
     * the table classes are nested here; SubjectsBean and TaskStatusesBean are declared directly
     * in VOLogin but are referenced the same way.
     */
    public static class CodeBean {

        @Id
        @NoAutoIncrement
        private int id;

        @Foreign(column = "FeedbacksId", foreign = "id")
        private FeedbacksBean feedbacks;


        @Foreign(column = "EventSourcesId", foreign = "id")
        private EventSourcesBean eventSources;

        @Foreign(column = "QuizTypesId", foreign = "id")
        private QuizTypesBean quizTypes;

        @Foreign(column = "TaskTypeId", foreign = "id")
        private TaskTypeBean taskType;

        @Foreign(column = "CourseStatusesId", foreign = "id")
        private CourseStatusesBean courseStatuses;

        @Foreign(column = "TaskStatusesId", foreign = "id")
        private TaskStatusesBean taskStatuses;

        @Foreign(column = "QuizErrTypesId", foreign = "id")
        private QuizErrTypesBean quizErrTypes;

        @Foreign(column = "MessageTypesId", foreign = "id")
        private MessageTypesBean messageTypes;

        @Foreign(column = "QuizSourcesId", foreign = "id")
        private QuizSourcesBean quizSources;

        @Foreign(column = "SubjectsId", foreign = "id")
        private SubjectsBean subjects;

        @Foreign(column = "CourseSourcesId", foreign = "id")
        private CourseSourcesBean courseSources;

        public QuizTypesBean getQuizTypes() {
            return quizTypes;
        }

        public void setQuizTypes(QuizTypesBean quizTypes) {
            this.quizTypes = quizTypes;
        }

        public EventSourcesBean getEventSources() {
            return eventSources;
        }

        public void setEventSources(EventSourcesBean eventSources) {
            this.eventSources = eventSources;
        }


        public TaskTypeBean getTaskType() {
            return taskType;
        }

        public void setTaskType(TaskTypeBean taskType) {
            this.taskType = taskType;
        }

        public CourseStatusesBean getCourseStatuses() {
            return courseStatuses;
        }

        public void setCourseStatuses(CourseStatusesBean courseStatuses) {
            this.courseStatuses = courseStatuses;
        }

        public SubjectsBean getSubjects() {
            return subjects;
        }

        public void setSubjects(SubjectsBean subjects) {
            this.subjects = subjects;
        }

        public TaskStatusesBean getTaskStatuses() {
            return taskStatuses;
        }

        public void setTaskStatuses(TaskStatusesBean taskStatuses) {
            this.taskStatuses = taskStatuses;
        }

        public FeedbacksBean getFeedbacks() {
            return feedbacks;
        }

        public void setFeedbacks(FeedbacksBean feedbacks) {
            this.feedbacks = feedbacks;
        }

        public QuizSourcesBean getQuizSources() {
            return quizSources;
        }

        public void setQuizSources(QuizSourcesBean quizSources) {
            this.quizSources = quizSources;
        }

        public CourseSourcesBean getCourseSources() {
            return courseSources;
        }

        public void setCourseSources(CourseSourcesBean courseSources) {
            this.courseSources = courseSources;
        }

        public QuizErrTypesBean getQuizErrTypes() {
            return quizErrTypes;
        }

        public void setQuizErrTypes(QuizErrTypesBean quizErrTypes) {
            this.quizErrTypes = quizErrTypes;
        }

        public MessageTypesBean getMessageTypes() {
            return messageTypes;
        }

        public void setMessageTypes(MessageTypesBean messageTypes) {
            this.messageTypes = messageTypes;
        }

        public static class FeedbacksBean {

            @Id
            @NoAutoIncrement
            private int id;
            @SerializedName("1")
            private String value1;
            @SerializedName("2")
            private String value2;
            @SerializedName("3")
            private String value3;

            public String getValue1() {
                return value1;
            }

            public void setValue1(String value1) {
                this.value1 = value1;
            }

            public String getValue2() {
                return value2;
            }

            public void setValue2(String value2) {
                this.value2 = value2;
            }

            public String getValue3() {
                return value3;
            }

            public void setValue3(String value3) {
                this.value3 = value3;
            }
        }

        /**
         * Maps the codes 00A to 00D to strings. As in every code table here, the key alone decides
         * which field receives which string: JSON key 00C lands in value00C, and a code the class
         * does not declare is ignored during parsing.
         */
        public static class QuizSourcesBean {

            @Id
            @NoAutoIncrement
            private int id;
            @SerializedName("00A")
            private String value00A;
            @SerializedName("00B")
            private String value00B;
            @SerializedName("00C")
            private String value00C;
            @SerializedName("00D")
            private String value00D;

            public String getValue00A() {
                return value00A;
            }

            public void setValue00A(String value00A) {
                this.value00A = value00A;
            }

            public String getValue00B() {
                return value00B;
            }

            public void setValue00B(String value00B) {
                this.value00B = value00B;
            }

            public String getValue00C() {
                return value00C;
            }

            public void setValue00C(String value00C) {
                this.value00C = value00C;
            }

            public String getValue00D() {
                return value00D;
            }

            public void setValue00D(String value00D) {
                this.value00D = value00D;
            }
        }

        /**
         * Single-entry table: only code 00A is kept, so any other code sent under this key is
         * dropped.
         */
        public static class CourseSourcesBean {

            @Id
            @NoAutoIncrement
            private int id;
            @SerializedName("00A")
            private String value00A;

            public String getValue00A() {
                return value00A;
            }

            public void setValue00A(String value00A) {
                this.value00A = value00A;
            }
        }

        /**
         * Same four codes as QuizSourcesBean but a separate class and table, so the two are
         * parsed, stored and changed independently.
         */
        public static class QuizErrTypesBean {

            @Id
            @NoAutoIncrement
            private int id;
            @SerializedName("00A")
            private String value00A;
            @SerializedName("00B")
            private String value00B;
            @SerializedName("00C")
            private String value00C;
            @SerializedName("00D")
            private String value00D;

            public String getValue00A() {
                return value00A;
            }

            public void setValue00A(String value00A) {
                this.value00A = value00A;
            }

            public String getValue00B() {
                return value00B;
            }

            public void setValue00B(String value00B) {
                this.value00B = value00B;
            }

            public String getValue00C() {
                return value00C;
            }

            public void setValue00C(String value00C) {
                this.value00C = value00C;
            }

            public String getValue00D() {
                return value00D;
            }

            public void setValue00D(String value00D) {
                this.value00D = value00D;
            }
        }

        /**
         * Codes 00A to 00D plus 00Z. Each key is matched literally, so a code between 00D and 00Z
         * in the reply has no field here and is lost.
         */
        public static class MessageTypesBean {

            @Id
            @NoAutoIncrement
            private int id;
            @SerializedName("00A")
            private String value00A;
            @SerializedName("00B")
            private String value00B;
            @SerializedName("00C")
            private String value00C;
            @SerializedName("00D")
            private String value00D;
            @SerializedName("00Z")
            private String value00Z;

            public String getValue00A() {
                return value00A;
            }

            public void setValue00A(String value00A) {
                this.value00A = value00A;
            }

            public String getValue00B() {
                return value00B;
            }

            public void setValue00B(String value00B) {
                this.value00B = value00B;
            }

            public String getValue00C() {
                return value00C;
            }

            public void setValue00C(String value00C) {
                this.value00C = value00C;
            }

            public String getValue00D() {
                return value00D;
            }

            public void setValue00D(String value00D) {
                this.value00D = value00D;
            }

            public String getValue00Z() {
                return value00Z;
            }

            public void setValue00Z(String value00Z) {
                this.value00Z = value00Z;
            }
        }



        /**
         * Two codes, 00A and 00B, each kept in its own string field and column.
         */
        public static class EventSourcesBean {
            @Id
            @NoAutoIncrement
            private int id;
            @SerializedName("00A")
            private String value00A;
            @SerializedName("00B")
            private String value00B;

            public String getValue00A() {
                return value00A;
            }

            public void setValue00A(String value00A) {
                this.value00A = value00A;
            }

            public String getValue00B() {
                return value00B;
            }

            public void setValue00B(String value00B) {
                this.value00B = value00B;
            }
        }

        /**
         * Largest code table: six codes, 00A through 00F, each read from its own key.
         */
        public static class CourseStatusesBean {

            @Id
            @NoAutoIncrement
            private int id;
            @SerializedName("00A")
            private String value00A;
            @SerializedName("00B")
            private String value00B;
            @SerializedName("00C")
            private String value00C;
            @SerializedName("00D")
            private String value00D;
            @SerializedName("00E")
            private String value00E;
            @SerializedName("00F")
            private String value00F;

            public String getValue00A() {
                return value00A;
            }

            public void setValue00A(String value00A) {
                this.value00A = value00A;
            }

            public String getValue00B() {
                return value00B;
            }

            public void setValue00B(String value00B) {
                this.value00B = value00B;
            }

            public String getValue00C() {
                return value00C;
            }

            public void setValue00C(String value00C) {
                this.value00C = value00C;
            }

            public String getValue00D() {
                return value00D;
            }

            public void setValue00D(String value00D) {
                this.value00D = value00D;
            }

            public String getValue00E() {
                return value00E;
            }

            public void setValue00E(String value00E) {
                this.value00E = value00E;
            }

            public String getValue00F() {
                return value00F;
            }

            public void setValue00F(String value00F) {
                this.value00F = value00F;
            }
        }

        /**
         * Two codes, 00A and 00B, reached from CodeBean through the TaskTypeId column.
         */
        public static class TaskTypeBean {

            @Id
            @NoAutoIncrement
            private int id;
            @SerializedName("00A")
            private String value00A;
            @SerializedName("00B")
            private String value00B;

            public String getValue00A() {
                return value00A;
            }

            public void setValue00A(String value00A) {
                this.value00A = value00A;
            }

            public String getValue00B() {
                return value00B;
            }

            public void setValue00B(String value00B) {
                this.value00B = value00B;
            }
        }

        /**
         * Four codes, 00A to 00D, the same shape as QuizSourcesBean and QuizErrTypesBean but a
         * distinct class, so editing one does not affect the others.
         */
        public static class QuizTypesBean {
            @Id
            @NoAutoIncrement
            private int id;
            @SerializedName("00A")
            private String value00A;
            @SerializedName("00B")
            private String value00B;
            @SerializedName("00C")
            private String value00C;
            @SerializedName("00D")
            private String value00D;

            public String getValue00A() {
                return value00A;
            }

            public void setValue00A(String value00A) {
                this.value00A = value00A;
            }

            public String getValue00B() {
                return value00B;
            }

            public void setValue00B(String value00B) {
                this.value00B = value00B;
            }

            public String getValue00C() {
                return value00C;
            }

            public void setValue00C(String value00C) {
                this.value00C = value00C;
            }

            public String getValue00D() {
                return value00D;
            }

            public void setValue00D(String value00D) {
                this.value00D = value00D;
            }
        }

    }

    public static class SubjectsBean {

        @Id
        @NoAutoIncrement
        private int id;
        /**
         * Renaming any of these fields changes both the JSON key it reads and the column it is
         * stored under, since neither is given explicitly.
         */
        private String yingyu;
        private String shengwu;
        private String huaxue;
        private String yuwen;
        private String lishi;
        private String zhengzhi;
        private String shuxue;
        private String wuli;
        private String dili;

        public String getYingyu() {
            return yingyu;
        }

        public void setYingyu(String yingyu) {
            this.yingyu = yingyu;
        }

        public String getShengwu() {
            return shengwu;
        }

        public void setShengwu(String shengwu) {
            this.shengwu = shengwu;
        }

        public String getHuaxue() {
            return huaxue;
        }

        public void setHuaxue(String huaxue) {
            this.huaxue = huaxue;
        }

        public String getYuwen() {
            return yuwen;
        }

        public void setYuwen(String yuwen) {
            this.yuwen = yuwen;
        }

        public String getLishi() {
            return lishi;
        }

        public void setLishi(String lishi) {
            this.lishi = lishi;
        }

        public String getZhengzhi() {
            return zhengzhi;
        }

        public void setZhengzhi(String zhengzhi) {
            this.zhengzhi = zhengzhi;
        }

        public String getShuxue() {
            return shuxue;
        }

        public void setShuxue(String shuxue) {
            this.shuxue = shuxue;
        }

        public String getWuli() {
            return wuli;
        }

        public void setWuli(String wuli) {
            this.wuli = wuli;
        }

        public String getDili() {
            return dili;
        }

        public void setDili(String dili) {
            this.dili = dili;
        }
    }

    /**
     * Two codes, 00A and 00B. Like SubjectsBean, it sits at VOLogin level and is linked from
     * CodeBean through TaskStatusesId.
     */
    public static class TaskStatusesBean {

        @Id
        @NoAutoIncrement
        private int id;
        @SerializedName("00A")
        private String value00A;
        @SerializedName("00B")
        private String value00B;

        public String getValue00A() {
            return value00A;
        }

        public void setValue00A(String value00A) {
            this.value00A = value00A;
        }

        public String getValue00B() {
            return value00B;
        }

        public void setValue00B(String value00B) {
            this.value00B = value00B;
        }
    }

    /**
     * Sharing settings read from ConfigBean's share key, stored as one row keyed by an int id that
     * the database does not generate.
     */
    public static class ShareConfig {

        @Id
        @NoAutoIncrement
        private int id;

        /**
         * shareWww : 分享的网址
         * shareText : 分享的文本
         * shareFromText : 分享来源文本
         * shareLogoUrl : 分享图标的地址
         */
        private String shareWww;
        private String shareText;
        private String shareFromText;
        private String shareLogoUrl;

        /**
         * Lists only the four text fields, each in single quotes, and leaves out id. A null field
         * prints as the word null inside the quotes: with shareWww set to a and the rest unset,
         * the result is ShareConfig{shareWww='a', shareText='null', shareFromText='null',
         * shareLogoUrl='null'}.
         */
        @Override
        public String toString() {
            return "ShareConfig{" +
                    "shareWww='" + shareWww + '\'' +
                    ", shareText='" + shareText + '\'' +
                    ", shareFromText='" + shareFromText + '\'' +
                    ", shareLogoUrl='" + shareLogoUrl + '\'' +
                    '}';
        }

        public String getShareWww() {
            return shareWww;
        }

        public void setShareWww(String shareWww) {
            this.shareWww = shareWww;
        }

        public String getShareText() {
            return shareText;
        }

        public void setShareText(String shareText) {
            this.shareText = shareText;
        }

        public String getShareFromText() {
            return shareFromText;
        }

        public void setShareFromText(String shareFromText) {
            this.shareFromText = shareFromText;
        }

        public String getShareLogoUrl() {
            return shareLogoUrl;
        }

        public void setShareLogoUrl(String shareLogoUrl) {
            this.shareLogoUrl = shareLogoUrl;
        }
    }

    public static class UserInfoBean {

        @Id
        private String id;
        /**
         * The remaining four fields are plain strings read from keys with the same names. Sex and
         * role are not checked against any set of values here, so any string the reply carries is
         * kept as is.
         */
        private String loginName;
        private String displayName;
        private String sex;
        private String role;


        public String getDisplayName() {
            return displayName;
        }

        public void setDisplayName(String displayName) {
            this.displayName = displayName;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getLoginName() {
            return loginName;
        }

        public void setLoginName(String loginName) {
            this.loginName = loginName;
        }

        public String getRole() {
            return role;
        }

        public void setRole(String role) {
            this.role = role;
        }

        public String getSex() {
            return sex;
        }

        public void setSex(String sex) {
            this.sex = sex;
        }
    }

}
