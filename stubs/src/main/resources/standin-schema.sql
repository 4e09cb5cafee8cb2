-- Part of the Oracle STAND-IN (see OracleStandIn): what the stand-in PL/SQL packages use besides
-- the library's tables in workflow-schema.sql.

CREATE SEQUENCE WF_JOB_ID_SEQ;
CREATE SEQUENCE WF_SLA_LOG_SEQ;

CREATE TABLE WF_PROCESS_TEMPLATE (          -- a process template, its type and business class
  PTID        VARCHAR2(50)  NOT NULL,
  PT_NAME     VARCHAR2(200),
  PT_TYPE     VARCHAR2(20),                 -- 'MAIN' or 'PARALLEL'
  BUS_CLASS   VARCHAR2(50),
  CONSTRAINT PK_WF_PROCESS_TEMPLATE PRIMARY KEY (PTID)
);

CREATE TABLE WF_PARALLEL_PROCESS (          -- the parallel process an action starts at an activity
  FROM_PTID   VARCHAR2(50)  NOT NULL,
  FROM_ATID   VARCHAR2(50)  NOT NULL,
  ACTION      VARCHAR2(50)  NOT NULL,
  PTID        VARCHAR2(50),
  CONSTRAINT PK_WF_PARALLEL_PROCESS PRIMARY KEY (FROM_PTID, FROM_ATID, ACTION)
);

CREATE TABLE WF_CREDIT_LIMIT (              -- the credit line a user level of a to-do list may grant
  TDID          VARCHAR2(50)  NOT NULL,
  LEVEL_ID      VARCHAR2(50)  NOT NULL,
  JOB_TYPE      VARCHAR2(50)  NOT NULL,
  CREDIT_LIMIT  NUMBER(18,2),
  CONSTRAINT PK_WF_CREDIT_LIMIT PRIMARY KEY (TDID, LEVEL_ID, JOB_TYPE)
);

CREATE TABLE WF_OVERRIDE_RULE (             -- the rules a user level of a to-do list may override
  TDID          VARCHAR2(50)  NOT NULL,
  LEVEL_ID      VARCHAR2(50)  NOT NULL,
  RULE_ID       VARCHAR2(50)  NOT NULL,
  CONSTRAINT PK_WF_OVERRIDE_RULE PRIMARY KEY (TDID, LEVEL_ID, RULE_ID)
);

CREATE SCHEMA WORKFLOW_UTIL;
CREATE ALIAS WORKFLOW_UTIL.FIND_ACTIVITY_NAME FOR 'com.melvonex.bpm.stubs.WorkflowUtil.findActivityName';
