CREATE TABLE IF NOT EXISTS account (
    id                VARBINARY(16) NOT NULL PRIMARY KEY,
    version           INT           NOT NULL,
    valid             BOOLEAN       NOT NULL,
    shard             VARBINARY(16) NOT NULL,
    company_id        VARBINARY(16),
    origin            VARCHAR(32)   NOT NULL,
    application       VARCHAR(32),
    default_policy_id VARBINARY(16)
);

CREATE INDEX IF NOT EXISTS account_shard ON account (shard);
CREATE INDEX IF NOT EXISTS account_company ON account (company_id);

CREATE TABLE IF NOT EXISTS installation_settings (
    id                 VARBINARY(16) NOT NULL PRIMARY KEY,
    version            INT           NOT NULL,
    valid              BOOLEAN       NOT NULL,
    account_id         VARBINARY(16) NOT NULL,
    token              VARBINARY(16),
    installation_token VARCHAR(255),
    features           BIGINT,
    setting_id         VARBINARY(16),
    legacy             BOOLEAN,
    product_group_id   INT,
    created            BIGINT        NOT NULL,
    build_type         VARCHAR(16)
);

CREATE INDEX IF NOT EXISTS installation_settings_account ON installation_settings (account_id);
CREATE INDEX IF NOT EXISTS installation_settings_token ON installation_settings (installation_token);
