/*
 * Wraps the question-and-answer server calls and hands each outcome to one shared listener. Each
 * public do-method posts form parameters, or uploads files with parameters, and gives the network
 * helper a callback. When the reply arrives, the callback parses it with Gson and checks its code.
 * A code of "0" sends the parsed data to the listener; any other code, or a transport failure,
 * sends an ErrorInfo instead. Every outcome carries a one-constant enum tag so the listener can
 * tell which request it answers. The listener must be set before a reply arrives, or that reply is
 * dropped.
 */
package com.common.logic;

import com.common.ErrorInfo;
import com.common.callback.IListLaunchNew;
import com.common.entity.BaseEntity;
import com.common.entity.GetAllAnswerDetailEntity;
import com.common.entity.GetAllAnswerEntity;
import com.common.entity.GetAllFollowQuestionMineEntity;
import com.common.entity.GetAllQuestionEntity;
import com.common.entity.QuestionSearchEntity;
import com.common.net.CallBackUtil;
import com.common.net.OkhttpUtil;
import com.google.gson.Gson;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * Has no state besides the listener. Results come back only through the listener, never as return
 * values, because every do-method is void.
 */
public class QuestionLogic {

    /**
     * Read inside each callback when the reply comes, not when the request is made. Replacing it
     * while a request is in flight sends that reply to the new listener. If it is null, the reply
     * is ignored.
     */
    private IListLaunchNew delegate;
    /**
     * Each of these single-constant enums is only a tag. It is passed as the second argument of
     * launchData or launchDataError so one listener can tell the requests apart, since they all
     * share the same two methods.
     */
    public enum GET_ALL_QUESTION{
        GET_ALL_QUESTION
    }

    public enum GET_ALL_FOLLOW_QUESTION_MINE{
        GET_ALL_FOLLOW_QUESTION_MINE
    }

    /**
     * Tags results of doGetAllAnswer, which carry the whole GetAllAnswerEntity rather than a list
     * taken from it.
     */
    public enum GET_ALL_ANSWER{
        GET_ALL_ANSWER
    }
    /**
     * Tags doGetQuestionDetails results, which are parsed as GetAllAnswerDetailEntity.
     */
    public enum GET_QUESTION_DETAILS{
        GET_QUESTION_DETAILS
    }

    public enum FOLLOW_QUESTION{
        FOLLOW_QUESTION
    }
    public enum CANCEL_FOLLOW_QUESTION{
        CANCEL_FOLLOW_QUESTION
    }

    /**
     * Tags doAnswerSupport, the only request here sent to the support controller instead of
     * question_answer.
     */
    public enum ANSWER_SUPPORT{
        ANSWER_SUPPORT
    }

    public enum GET_ALL_QUESTION_MINE{
        GET_ALL_QUESTION_MINE
    }

    /**
     * Tags doGetAllAnswerMine, whose reply is parsed with the same entity class as the
     * followed-questions request, GetAllFollowQuestionMineEntity.
     */
    public enum GET_ALL_ANSWER_MINE{
        GET_ALL_ANSWER_MINE
    }

    /**
     * Tags doAddQuestion, which uploads at most one file.
     */
    public enum ADD_QUESTION{
        ADD_QUESTION
    }

    public enum ADD_ANSWER{
        ADD_ANSWER
    }

    /**
     * Tags doEdit, a multipart upload like doAddAnswer that reports only the base code and
     * message.
     */
    public enum EDIT{
        EDIT
    }

    public enum GET_QUESTION_SEARCH{
        GET_QUESTION_SEARCH
    }


    public IListLaunchNew getDelegate() {
        return delegate;
    }
    /**
     * Call this before starting any request. Callbacks look the field up only when they run, so a
     * later call here changes who receives replies still pending.
     */
    public void setDelegate(IListLaunchNew delegate) {
        this.delegate = delegate;
    }

    /**
     * Fetches all questions. On success the listener gets only the list from getQuestion(), not
     * the wrapping entity. For example, a reply with code "0" and three questions delivers that
     * three-item list tagged GET_ALL_QUESTION.
     */
    public void doGetAllQuestion(Map<String, String> map){
        Map<String, String> params;
        // A null map becomes an empty HashMap, so the request is still sent with no form fields. A
        // non-null map is the caller's own instance, not a copy.
        if (map != null) {
            params = map;
        } else {
            params = new HashMap<String, String>();
        }

        // The callback runs whenever the helper reports the outcome, so this method returns before
        // any result exists.
        OkhttpUtil.okHttpPost("https://api.example/index.php?m=app&c=question_answer&a=get_all_question", params, new CallBackUtil.CallBackString() {
            @Override
            public void onFailure(Call call, Exception e)
            {
                ErrorInfo errorInfo = new ErrorInfo();
                // A fixed -2 marks a transport failure, where no server code exists. This keeps it
                // apart from codes parsed out of a reply.
                errorInfo.setErrorCode(-2);
                errorInfo.setErrorMsg(e.toString());
                // getCause() can be null when the exception wraps nothing. The message from
                // toString() is the part always filled in.
                errorInfo.setThrowable(e.getCause());
                if(delegate != null){
                    delegate.launchDataError(errorInfo, GET_ALL_QUESTION.GET_ALL_QUESTION);
                }
            }

            @Override
            public void onResponse(String response)
            {
                // A new Gson instance is made for each reply. This callback shares no parser state
                // with the other requests.
                Gson gson = new Gson();
                GetAllQuestionEntity getAllQuestionEntity = gson.fromJson(response, GetAllQuestionEntity.class);
                // Comparing with "0".equals(...) sends a missing or null code to the error branch
                // instead of throwing here. "00" or " 0" also count as errors because the match is
                // exact.
                if ("0".equals(getAllQuestionEntity.getCode())) {
                    if(delegate != null){
                        delegate.launchData(getAllQuestionEntity.getQuestion(), GET_ALL_QUESTION.GET_ALL_QUESTION, "");
                    }
                }else {
                    ErrorInfo errorInfo = new ErrorInfo();
                    // The server's string code is turned into ErrorInfo's numeric code by
                    // parseCode. The server's msg becomes the error message, so the listener sees
                    // what the server sent.
                    errorInfo.setErrorCode(ErrorInfo.parseCode(getAllQuestionEntity.getCode()));
                    errorInfo.setErrorMsg(getAllQuestionEntity.getMsg());
                    if(delegate != null){
                        delegate.launchDataError(errorInfo, GET_ALL_QUESTION.GET_ALL_QUESTION);
                    }
                }
            }
        });
    }

    /**
     * Loads one question's details. Unlike doGetAllQuestion, success delivers the whole parsed
     * GetAllAnswerDetailEntity, so the listener reads both code-level and content fields from one
     * object.
     */
    public void doGetQuestionDetails(Map<String, String> map){
        Map<String, String> params;
        // Same null handling as the other posts: an absent map becomes an empty one, not an early
        // return.
        if (map != null) {
            params = map;
        } else {
            params = new HashMap<String, String>();
        }

        OkhttpUtil.okHttpPost("https://api.example/index.php?m=app&c=question_answer&a=get_question_details", params, new CallBackUtil.CallBackString() {
            @Override
            public void onFailure(Call call, Exception e)
            {
                ErrorInfo errorInfo = new ErrorInfo();
                errorInfo.setErrorCode(-2);
                errorInfo.setErrorMsg(e.toString());
                errorInfo.setThrowable(e.getCause());
                if(delegate != null){
                    delegate.launchDataError(errorInfo, GET_QUESTION_DETAILS.GET_QUESTION_DETAILS);
                }
            }

            @Override
            public void onResponse(String response)
            {
                Gson gson = new Gson();
                // Parsed as GetAllAnswerDetailEntity; changing the class here changes what the
                // listener receives for GET_QUESTION_DETAILS.
                GetAllAnswerDetailEntity getAllAnswerEntity = gson.fromJson(response, GetAllAnswerDetailEntity.class);
                if ("0".equals(getAllAnswerEntity.getCode())) {
                    if(delegate != null){
                        delegate.launchData(getAllAnswerEntity, GET_QUESTION_DETAILS.GET_QUESTION_DETAILS, "");
                    }
                }else {
                    ErrorInfo errorInfo = new ErrorInfo();
                    errorInfo.setErrorCode(ErrorInfo.parseCode(getAllAnswerEntity.getCode()));
                    errorInfo.setErrorMsg(getAllAnswerEntity.getMsg());
                    if(delegate != null){
                        delegate.launchDataError(errorInfo, GET_QUESTION_DETAILS.GET_QUESTION_DETAILS);
                    }
                }
            }
        });
    }

    /**
     * Fetches answers and delivers the full GetAllAnswerEntity on success. Callers pick the
     * question through the map's entries, which pass through unchanged.
     */
    public void doGetAllAnswer(Map<String, String> map){
        Map<String, String> params;
        if (map != null) {
            params = map;
        } else {
            params = new HashMap<String, String>();
        }

        OkhttpUtil.okHttpPost("https://api.example/index.php?m=app&c=question_answer&a=get_all_answer", params, new CallBackUtil.CallBackString() {
            @Override
            public void onFailure(Call call, Exception e)
            {
                ErrorInfo errorInfo = new ErrorInfo();
                errorInfo.setErrorCode(-2);
                errorInfo.setErrorMsg(e.toString());
                errorInfo.setThrowable(e.getCause());
                if(delegate != null){
                    delegate.launchDataError(errorInfo, GET_ALL_ANSWER.GET_ALL_ANSWER);
                }
            }

            @Override
            public void onResponse(String response)
            {
                Gson gson = new Gson();
                GetAllAnswerEntity getAllAnswerEntity = gson.fromJson(response, GetAllAnswerEntity.class);
                // Both branches check the delegate separately, so a missing listener drops both
                // success and server-error replies silently.
                if ("0".equals(getAllAnswerEntity.getCode())) {
                    if(delegate != null){
                        delegate.launchData(getAllAnswerEntity, GET_ALL_ANSWER.GET_ALL_ANSWER, "");
                    }
                }else {
                    ErrorInfo errorInfo = new ErrorInfo();
                    errorInfo.setErrorCode(ErrorInfo.parseCode(getAllAnswerEntity.getCode()));
                    errorInfo.setErrorMsg(getAllAnswerEntity.getMsg());
                    if(delegate != null){
                        delegate.launchDataError(errorInfo, GET_ALL_ANSWER.GET_ALL_ANSWER);
                    }
                }
            }
        });
    }

    /**
     * Follows a question. The reply is parsed only as BaseEntity, so success carries just the code
     * and message, not updated question data.
     */
    public void doFollowQuestion(Map<String, String> map){
        Map<String, String> params;
        if (map != null) {
            params = map;
        } else {
            params = new HashMap<String, String>();
        }

        OkhttpUtil.okHttpPost("https://api.example/index.php?m=app&c=question_answer&a=follow_question", params, new CallBackUtil.CallBackString() {
            @Override
            public void onFailure(Call call, Exception e)
            {
                ErrorInfo errorInfo = new ErrorInfo();
                errorInfo.setErrorCode(-2);
                errorInfo.setErrorMsg(e.toString());
                errorInfo.setThrowable(e.getCause());
                if(delegate != null){
                    delegate.launchDataError(errorInfo, FOLLOW_QUESTION.FOLLOW_QUESTION);
                }
            }

            @Override
            public void onResponse(String response)
            {
                Gson gson = new Gson();
                BaseEntity getBaseEntity = gson.fromJson(response, BaseEntity.class);
                if ("0".equals(getBaseEntity.getCode())) {
                    if(delegate != null){
                        // The listener gets the BaseEntity itself. Its code is already known to be
                        // "0" at this point.
                        delegate.launchData(getBaseEntity, FOLLOW_QUESTION.FOLLOW_QUESTION, "");
                    }
                }else {
                    ErrorInfo errorInfo = new ErrorInfo();
                    errorInfo.setErrorCode(ErrorInfo.parseCode(getBaseEntity.getCode()));
                    errorInfo.setErrorMsg(getBaseEntity.getMsg());
                    if(delegate != null){
                        delegate.launchDataError(errorInfo, FOLLOW_QUESTION.FOLLOW_QUESTION);
                    }
                }
            }
        });
    }

    /**
     * Undoes a follow. Its structure mirrors doFollowQuestion, and only the endpoint action and
     * the CANCEL_FOLLOW_QUESTION tag differ.
     */
    public void doCancelFollowQuestion(Map<String, String> map){
        Map<String, String> params;
        if (map != null) {
            params = map;
        } else {
            params = new HashMap<String, String>();
        }

        OkhttpUtil.okHttpPost("https://api.example/index.php?m=app&c=question_answer&a=cancel_follow_question", params, new CallBackUtil.CallBackString() {
            @Override
            public void onFailure(Call call, Exception e)
            {
                ErrorInfo errorInfo = new ErrorInfo();
                errorInfo.setErrorCode(-2);
                errorInfo.setErrorMsg(e.toString());
                errorInfo.setThrowable(e.getCause());
                if(delegate != null){
                    delegate.launchDataError(errorInfo, CANCEL_FOLLOW_QUESTION.CANCEL_FOLLOW_QUESTION);
                }
            }

            @Override
            public void onResponse(String response)
            {
                Gson gson = new Gson();
                BaseEntity getBaseEntity = gson.fromJson(response, BaseEntity.class);
                if ("0".equals(getBaseEntity.getCode())) {
                    if(delegate != null){
                        // A success tag is sent even when there is no payload beyond code and msg,
                        // so the listener can update its follow state.
                        delegate.launchData(getBaseEntity, CANCEL_FOLLOW_QUESTION.CANCEL_FOLLOW_QUESTION, "");
                    }
                }else {
                    ErrorInfo errorInfo = new ErrorInfo();
                    errorInfo.setErrorCode(ErrorInfo.parseCode(getBaseEntity.getCode()));
                    errorInfo.setErrorMsg(getBaseEntity.getMsg());
                    if(delegate != null){
                        delegate.launchDataError(errorInfo, CANCEL_FOLLOW_QUESTION.CANCEL_FOLLOW_QUESTION);
                    }
                }
            }
        });
    }

    /**
     * Lists the current user's followed questions. The parameter map decides whose and which page,
     * because nothing is added here.
     */
    public void doGetAllFollowQuestionMine(Map<String, String> map){
        Map<String, String> params;
        if (map != null) {
            params = map;
        } else {
            params = new HashMap<String, String>();
        }

        OkhttpUtil.okHttpPost("https://api.example/index.php?m=app&c=question_answer&a=get_all_follow_question_mine", params, new CallBackUtil.CallBackString() {
            @Override
            public void onFailure(Call call, Exception e)
            {
                ErrorInfo errorInfo = new ErrorInfo();
                errorInfo.setErrorCode(-2);
                errorInfo.setErrorMsg(e.toString());
                errorInfo.setThrowable(e.getCause());
                if(delegate != null){
                    delegate.launchDataError(errorInfo, GET_ALL_FOLLOW_QUESTION_MINE.GET_ALL_FOLLOW_QUESTION_MINE);
                }
            }

            @Override
            public void onResponse(String response)
            {
                Gson gson = new Gson();
                // Success delivers the whole GetAllFollowQuestionMineEntity, not a list taken from
                // it as in doGetAllQuestion.
                GetAllFollowQuestionMineEntity getAllFollowQuestionMineEntity = gson.fromJson(response, GetAllFollowQuestionMineEntity.class);
                if ("0".equals(getAllFollowQuestionMineEntity.getCode())) {
                    if(delegate != null){
                        delegate.launchData(getAllFollowQuestionMineEntity, GET_ALL_FOLLOW_QUESTION_MINE.GET_ALL_FOLLOW_QUESTION_MINE, "");
                    }
                }else {
                    ErrorInfo errorInfo = new ErrorInfo();
                    errorInfo.setErrorCode(ErrorInfo.parseCode(getAllFollowQuestionMineEntity.getCode()));
                    errorInfo.setErrorMsg(getAllFollowQuestionMineEntity.getMsg());
                    if(delegate != null){
                        delegate.launchDataError(errorInfo, GET_ALL_FOLLOW_QUESTION_MINE.GET_ALL_FOLLOW_QUESTION_MINE);
                    }
                }
            }
        });
    }

    /**
     * Lists the user's own answers. The reply goes through the same entity class as
     * doGetAllFollowQuestionMine, so only the tag tells the listener which list it has.
     */
    public void doGetAllAnswerMine(Map<String, String> map){
        Map<String, String> params;
        if (map != null) {
            params = map;
        } else {
            params = new HashMap<String, String>();
        }

        OkhttpUtil.okHttpPost("https://api.example/index.php?m=app&c=question_answer&a=get_all_answer_mine", params, new CallBackUtil.CallBackString() {
            @Override
            public void onFailure(Call call, Exception e)
            {
                ErrorInfo errorInfo = new ErrorInfo();
                errorInfo.setErrorCode(-2);
                errorInfo.setErrorMsg(e.toString());
                errorInfo.setThrowable(e.getCause());
                if(delegate != null){
                    delegate.launchDataError(errorInfo, GET_ALL_ANSWER_MINE.GET_ALL_ANSWER_MINE);
                }
            }

            @Override
            public void onResponse(String response)
            {
                Gson gson = new Gson();
                // Any change to this reply's shape must still fit GetAllFollowQuestionMineEntity,
                // since three requests parse through that class.
                GetAllFollowQuestionMineEntity getAllFollowQuestionMineEntity = gson.fromJson(response, GetAllFollowQuestionMineEntity.class);
                if ("0".equals(getAllFollowQuestionMineEntity.getCode())) {
                    if(delegate != null){
                        delegate.launchData(getAllFollowQuestionMineEntity, GET_ALL_ANSWER_MINE.GET_ALL_ANSWER_MINE, "");
                    }
                }else {
                    ErrorInfo errorInfo = new ErrorInfo();
                    errorInfo.setErrorCode(ErrorInfo.parseCode(getAllFollowQuestionMineEntity.getCode()));
                    errorInfo.setErrorMsg(getAllFollowQuestionMineEntity.getMsg());
                    if(delegate != null){
                        delegate.launchDataError(errorInfo, GET_ALL_ANSWER_MINE.GET_ALL_ANSWER_MINE);
                    }
                }
            }
        });
    }

    /**
     * Lists the questions the user asked. The flow is the same as the two "mine" requests above
     * it, with its own action and the GET_ALL_QUESTION_MINE tag.
     */
    public void doGetAllQuestionMine(Map<String, String> map){
        Map<String, String> params;
        if (map != null) {
            params = map;
        } else {
            params = new HashMap<String, String>();
        }

        OkhttpUtil.okHttpPost("https://api.example/index.php?m=app&c=question_answer&a=get_all_question_mine", params, new CallBackUtil.CallBackString() {
            @Override
            public void onFailure(Call call, Exception e)
            {
                ErrorInfo errorInfo = new ErrorInfo();
                errorInfo.setErrorCode(-2);
                errorInfo.setErrorMsg(e.toString());
                errorInfo.setThrowable(e.getCause());
                if(delegate != null){
                    delegate.launchDataError(errorInfo, GET_ALL_QUESTION_MINE.GET_ALL_QUESTION_MINE);
                }
            }

            @Override
            public void onResponse(String response)
            {
                Gson gson = new Gson();
                // The parsed entity is handed over whole. The listener must tell this apart from
                // the other two "mine" results by the tag alone.
                GetAllFollowQuestionMineEntity getAllFollowQuestionMineEntity = gson.fromJson(response, GetAllFollowQuestionMineEntity.class);
                if ("0".equals(getAllFollowQuestionMineEntity.getCode())) {
                    if(delegate != null){
                        delegate.launchData(getAllFollowQuestionMineEntity, GET_ALL_QUESTION_MINE.GET_ALL_QUESTION_MINE, "");
                    }
                }else {
                    ErrorInfo errorInfo = new ErrorInfo();
                    errorInfo.setErrorCode(ErrorInfo.parseCode(getAllFollowQuestionMineEntity.getCode()));
                    errorInfo.setErrorMsg(getAllFollowQuestionMineEntity.getMsg());
                    if(delegate != null){
                        delegate.launchDataError(errorInfo, GET_ALL_QUESTION_MINE.GET_ALL_QUESTION_MINE);
                    }
                }
            }
        });
    }

    /**
     * Records support for an answer. This is the one call here that targets the support
     * controller. It parses a BaseEntity like the other action requests.
     */
    public void doAnswerSupport(Map<String, String> map){
        Map<String, String> params;
        if (map != null) {
            params = map;
        } else {
            params = new HashMap<String, String>();
        }

        // The map still defaults to empty when null, so a call without parameters reaches the
        // server and the server's code decides the outcome.
        OkhttpUtil.okHttpPost("https://api.example/index.php?m=app&c=support&a=answer_support", params, new CallBackUtil.CallBackString() {
            @Override
            public void onFailure(Call call, Exception e)
            {
                ErrorInfo errorInfo = new ErrorInfo();
                errorInfo.setErrorCode(-2);
                errorInfo.setErrorMsg(e.toString());
                errorInfo.setThrowable(e.getCause());
                if(delegate != null){
                    delegate.launchDataError(errorInfo, ANSWER_SUPPORT.ANSWER_SUPPORT);
                }
            }

            @Override
            public void onResponse(String response)
            {
                Gson gson = new Gson();
                BaseEntity getBaseEntity = gson.fromJson(response, BaseEntity.class);
                if ("0".equals(getBaseEntity.getCode())) {
                    if(delegate != null){
                        delegate.launchData(getBaseEntity, ANSWER_SUPPORT.ANSWER_SUPPORT, "");
                    }
                }else {
                    ErrorInfo errorInfo = new ErrorInfo();
                    errorInfo.setErrorCode(ErrorInfo.parseCode(getBaseEntity.getCode()));
                    errorInfo.setErrorMsg(getBaseEntity.getMsg());
                    if(delegate != null){
                        delegate.launchDataError(errorInfo, ANSWER_SUPPORT.ANSWER_SUPPORT);
                    }
                }
            }
        });
    }

    /**
     * Posts a new question as a multipart upload with at most one image. The text fields travel in
     * params; fileType is passed on to the upload helper.
     */
    public void doAddQuestion(File file, String fileKey, String fileType, Map<String, String> params){
        // A fresh map is built on each call, so nothing is kept between uploads.
        Map<String, File> fileMap = new HashMap<String, File>();

        // The image goes under the fixed key "imgs[0]". A null file leaves the map empty and the
        // question is still sent without an image.
        if(file != null)
        fileMap.put("imgs[0]", file);

        // Unlike the plain posts, params is passed as given, with no empty-map default for null.
        OkhttpUtil.okHttpUploadMapFile("https://api.example/index.php?m=app&c=question_answer&a=add_question", fileMap, fileType, params, new CallBackUtil.CallBackString() {
            @Override
            public void onFailure(Call call, Exception e)
            {
                ErrorInfo errorInfo = new ErrorInfo();
                errorInfo.setErrorCode(-2);
                errorInfo.setErrorMsg(e.toString());
                errorInfo.setThrowable(e.getCause());
                if(delegate != null){
                    delegate.launchDataError(errorInfo, ADD_QUESTION.ADD_QUESTION);
                }
            }

            @Override
            public void onResponse(String response)
            {
                Gson gson = new Gson();
                BaseEntity getBaseEntity = gson.fromJson(response, BaseEntity.class);
                if ("0".equals(getBaseEntity.getCode())) {
                    if(delegate != null){
                        // Success reports only the base code and message. The new question's data
                        // is not parsed from the reply.
                        delegate.launchData(getBaseEntity, ADD_QUESTION.ADD_QUESTION, "");
                    }
                }else {
                    ErrorInfo errorInfo = new ErrorInfo();
                    errorInfo.setErrorCode(ErrorInfo.parseCode(getBaseEntity.getCode()));
                    errorInfo.setErrorMsg(getBaseEntity.getMsg());
                    if(delegate != null){
                        delegate.launchDataError(errorInfo, ADD_QUESTION.ADD_QUESTION);
                    }
                }
            }
        });
    }

    /**
     * Posts an answer. The caller builds the file map, so its keys and the number of files are up
     * to the caller, unlike doAddQuestion's single fixed key.
     */
    public void doAddAnswer(Map<String, File> fileMap, String fileType, Map<String, String> params){
        // fileMap and params both go to the upload helper unchanged. What happens when either is
        // null depends on that helper.
        OkhttpUtil.okHttpUploadMapFile("https://api.example/index.php?m=app&c=question_answer&a=add_answer", fileMap, fileType, params, new CallBackUtil.CallBackString() {
            @Override
            public void onFailure(Call call, Exception e)
            {
                ErrorInfo errorInfo = new ErrorInfo();
                errorInfo.setErrorCode(-2);
                errorInfo.setErrorMsg(e.toString());
                errorInfo.setThrowable(e.getCause());
                if(delegate != null){
                    delegate.launchDataError(errorInfo, ADD_ANSWER.ADD_ANSWER);
                }
            }

            @Override
            public void onResponse(String response)
            {
                Gson gson = new Gson();
                BaseEntity getBaseEntity = gson.fromJson(response, BaseEntity.class);
                if ("0".equals(getBaseEntity.getCode())) {
                    if(delegate != null){
                        delegate.launchData(getBaseEntity, ADD_ANSWER.ADD_ANSWER, "");
                    }
                }else {
                    ErrorInfo errorInfo = new ErrorInfo();
                    errorInfo.setErrorCode(ErrorInfo.parseCode(getBaseEntity.getCode()));
                    errorInfo.setErrorMsg(getBaseEntity.getMsg());
                    if(delegate != null){
                        delegate.launchDataError(errorInfo, ADD_ANSWER.ADD_ANSWER);
                    }
                }
            }
        });
    }

    /**
     * Sends an edit as a multipart upload. Its flow matches doAddAnswer, and only the edit action
     * and the EDIT tag differ.
     */
    public void doEdit(Map<String, File> fileMap, String fileType, Map<String, String> params){
        OkhttpUtil.okHttpUploadMapFile("https://api.example/index.php?m=app&c=question_answer&a=edit", fileMap, fileType, params, new CallBackUtil.CallBackString() {
            @Override
            public void onFailure(Call call, Exception e)
            {
                ErrorInfo errorInfo = new ErrorInfo();
                errorInfo.setErrorCode(-2);
                errorInfo.setErrorMsg(e.toString());
                errorInfo.setThrowable(e.getCause());
                if(delegate != null){
                    delegate.launchDataError(errorInfo, EDIT.EDIT);
                }
            }

            @Override
            public void onResponse(String response)
            {
                Gson gson = new Gson();
                BaseEntity getBaseEntity = gson.fromJson(response, BaseEntity.class);
                // As in every handler here, only the exact string "0" counts as success.
                if ("0".equals(getBaseEntity.getCode())) {
                    if(delegate != null){
                        delegate.launchData(getBaseEntity, EDIT.EDIT, "");
                    }
                }else {
                    ErrorInfo errorInfo = new ErrorInfo();
                    errorInfo.setErrorCode(ErrorInfo.parseCode(getBaseEntity.getCode()));
                    errorInfo.setErrorMsg(getBaseEntity.getMsg());
                    if(delegate != null){
                        delegate.launchDataError(errorInfo, EDIT.EDIT);
                    }
                }
            }
        });
    }

    /**
     * Searches questions. Success delivers only the question list, like doGetAllQuestion. A
     * listener can therefore treat GET_QUESTION_SEARCH and GET_ALL_QUESTION results with the same
     * list handling.
     */
    public void doGetQuestionSearch(Map<String, String> map){
        Map<String, String> params;
        if (map != null) {
            params = map;
        } else {
            params = new HashMap<String, String>();
        }

        OkhttpUtil.okHttpPost("https://api.example/index.php?m=app&c=question_answer&a=get_question_search", params, new CallBackUtil.CallBackString() {
            @Override
            public void onFailure(Call call, Exception e)
            {
                ErrorInfo errorInfo = new ErrorInfo();
                errorInfo.setErrorCode(-2);
                errorInfo.setErrorMsg(e.toString());
                errorInfo.setThrowable(e.getCause());
                if(delegate != null){
                    delegate.launchDataError(errorInfo, GET_QUESTION_SEARCH.GET_QUESTION_SEARCH);
                }
            }

            @Override
            public void onResponse(String response)
            {
                Gson gson = new Gson();
                // The search reply has its own QuestionSearchEntity class. Only its getQuestion()
                // list reaches the listener.
                QuestionSearchEntity getBaseEntity = gson.fromJson(response, QuestionSearchEntity.class);
                if ("0".equals(getBaseEntity.getCode())) {
                    if(delegate != null){
                        delegate.launchData(getBaseEntity.getQuestion(), GET_QUESTION_SEARCH.GET_QUESTION_SEARCH, "");
                    }
                }else {
                    ErrorInfo errorInfo = new ErrorInfo();
                    // A search that the server refuses ends up the same as any other server error.
                    // Only the tag shows that it came from the search.
                    errorInfo.setErrorCode(ErrorInfo.parseCode(getBaseEntity.getCode()));
                    errorInfo.setErrorMsg(getBaseEntity.getMsg());
                    if(delegate != null){
                        delegate.launchDataError(errorInfo, GET_QUESTION_SEARCH.GET_QUESTION_SEARCH);
                    }
                }
            }
        });
    }
}
