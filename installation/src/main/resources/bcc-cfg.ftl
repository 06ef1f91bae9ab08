[common]
installation_id=${installationId}
server=${bcPluginServerUrl}
legacy=${isLegacy?then(1, 0)}
<#if deviceId??>
device_id=${deviceId}
</#if>
<#if useProxy??>

[proxy]
use_proxy=${useProxy?c}
<#if useProxy == 1>
proxy_type=${proxyType?c}
proxy_host=${proxyIp}
proxy_port=${proxyPort}
proxy_auth=${proxyAuth?c}
<#if proxyUser??>
proxy_user=${proxyUser}
</#if>
<#if proxyPassword??>
proxy_password=${proxyPassword}
</#if>
</#if>
</#if>
